/*
 * Declares the public class PolygonOptions, which here has no members at all.
 */
package com.amap.api.maps.model;

public class PolygonOptions {
}
