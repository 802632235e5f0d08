/*
 * Declares the public class AMapOptions, which here has no members at all.
 */
package com.amap.api.maps;

public class AMapOptions {
}
