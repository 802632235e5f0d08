package com.amap.api.navi.model;

import com.autonavi.tbt.CameraInfo;

/**
 * Wraps the engine's CameraInfo array without copying it, so getAllCamera returns that same array.
 */
public class NaviPath {
    private final CameraInfo[] cameras;

    public NaviPath(CameraInfo[] cameras) {
        this.cameras = cameras;
    }

    public CameraInfo[] getAllCamera() {
        return cameras;
    }
}
