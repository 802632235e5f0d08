/*
 * A mutable holder of one integer lane type, which stays 0 until setLaneType is called.
 */
package com.amap.api.navi.model;

public class LaneInfo {
    private int laneType;

    public int getLaneType() {
        return laneType;
    }

    public void setLaneType(int laneType) {
        this.laneType = laneType;
    }
}
