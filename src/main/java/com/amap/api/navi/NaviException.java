/*
 * A checked exception that carries only a message string.
 */
package com.amap.api.navi;

public class NaviException extends Exception {
    public NaviException(String message) {
        super(message);
    }
}
