// Stand-in for the turn-by-turn route engine: the guidance info it reports while navigating.
package com.autonavi.tbt;

public class DGNaviInfo {
    public int routeRemainDistance;
    public int routeRemainTime;
    public int cameraDistance = -1;
    public int cameraIndex = -1;
}
