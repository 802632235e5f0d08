/*
 * Declares an empty public interface; implementing it obliges a class to nothing.
 */
package com.amap.api.maps.a_2;

public interface k {
}
