// Stand-in for the location service: the settings holder for a location request (no settings are used).
package com.amap.api.location;

public class AMapLocationClientOption {
}
