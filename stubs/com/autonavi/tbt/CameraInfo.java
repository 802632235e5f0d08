// Stand-in for the turn-by-turn route engine: a camera on a route.
package com.autonavi.tbt;

public class CameraInfo {
    public double latitude;
    public double longitude;
    public int cameraSpeed;
    public int cameraType;
}
