/*
 * Copies the three congestion figures of an engine NoNaviCongestionInfo into final int fields, so
 * later changes to the engine object do not show through.
 */
package com.amap.api.navi.model;

import com.autonavi.tbt.NoNaviCongestionInfo;

// A congestion ahead while cruising without a route.
public class CruiseCongestionInfo {
    private final int congestionStatus;
    private final int length;
    private final int time;

    /**
     * A null info throws a NullPointerException at the first field read.
     */
    public CruiseCongestionInfo(NoNaviCongestionInfo info) {
        this.congestionStatus = info.congestionStatus;
        this.length = info.length;
        this.time = info.time;
    }

    public int getCongestionStatus() {
        return congestionStatus;
    }

    public int getLength() {
        return length;
    }

    public int getTime() {
        return time;
    }
}
