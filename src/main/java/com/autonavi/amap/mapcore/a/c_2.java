/*
 * Declares the public class c_2, which has no fields and no methods.
 */
package com.autonavi.amap.mapcore.a;

public class c_2 {
}
