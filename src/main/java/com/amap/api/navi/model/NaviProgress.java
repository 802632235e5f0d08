package com.amap.api.navi.model;

/**
 * A mutable pair of remaining distance and time; both stay 0 until set, and NaviDemo prints them
 * as meters and seconds.
 */
public class NaviProgress {
    private int remainDistance;
    private int remainTime;

    public int getRemainDistance() {
        return remainDistance;
    }

    public void setRemainDistance(int remainDistance) {
        this.remainDistance = remainDistance;
    }

    public int getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(int remainTime) {
        this.remainTime = remainTime;
    }
}
