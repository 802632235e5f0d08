// Stand-in for the turn-by-turn route engine: a traffic facility ahead.
package com.autonavi.tbt;

public class TrafficFacilityInfo {
    public int type;
    public int distance;
    public int limitSpeed;
}
