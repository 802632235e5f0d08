/*
 * Declares the public class e_2, which has no fields and no methods.
 */
package com.autonavi.amap.mapcore;

public class e_2 {
}
