// Stand-in for the turn-by-turn route engine: what it reports while cruising without a route.
package com.autonavi.tbt;

public class NoNaviInfo {
    public int cameraDistance;
    public int cameraSpeed;
    public int cameraType;
}
