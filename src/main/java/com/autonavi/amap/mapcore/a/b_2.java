/*
 * Declares the public class b_2, which has no fields and no methods.
 */
package com.autonavi.amap.mapcore.a;

public class b_2 {
}
