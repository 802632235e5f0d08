/*
 * Copies the camera distance, speed and type of an engine NoNaviInfo into final int fields once,
 * at construction, so the value never changes afterwards.
 */
package com.amap.api.navi.model;

import com.autonavi.tbt.NoNaviInfo;

// What the engine reports while cruising without a route: the camera ahead.
public class CruiseInfo {
    private final int cameraDistance;
    private final int cameraSpeed;
    private final int cameraType;

    /**
     * A null info throws a NullPointerException here.
     */
    public CruiseInfo(NoNaviInfo info) {
        this.cameraDistance = info.cameraDistance;
        this.cameraSpeed = info.cameraSpeed;
        this.cameraType = info.cameraType;
    }

    public int getCameraDistance() {
        return cameraDistance;
    }

    public int getCameraSpeed() {
        return cameraSpeed;
    }

    public int getCameraType() {
        return cameraType;
    }
}
