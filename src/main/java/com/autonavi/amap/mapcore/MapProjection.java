/*
 * Declares the public class MapProjection, which has no fields and no methods.
 */
package com.autonavi.amap.mapcore;

public class MapProjection {
}
