/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.amap.api.mapcore.a;

public class a_2 {
}
