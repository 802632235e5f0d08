/*
 * Declares the public class a_2, which has no fields and no methods.
 */
package com.autonavi.amap.mapcore.a;

public class a_2 {
}
