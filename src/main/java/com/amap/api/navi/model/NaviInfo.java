/*
 * Holds guidance figures. The remaining path distance and time are copied once from a DGNaviInfo
 * and stay fixed. The camera coordinate, speed and type start as null, 0 and 0 and are filled only
 * through the setters.
 */
package com.amap.api.navi.model;

import com.autonavi.tbt.DGNaviInfo;

public class NaviInfo {
    private final int pathRemainDistance;
    private final int pathRemainTime;
    private NaviLatLng cameraCoord;
    private int cameraSpeed;
    private int cameraType;

    public NaviInfo(DGNaviInfo info) {
        this.pathRemainDistance = info.routeRemainDistance;
        this.pathRemainTime = info.routeRemainTime;
    }

    public int getPathRemainDistance() {
        return pathRemainDistance;
    }

    public int getPathRemainTime() {
        return pathRemainTime;
    }

    /**
     * This is null until setCameraCoord runs, so a caller that reads its latitude depends on that
     * setter having been called.
     */
    public NaviLatLng getCameraCoord() {
        return cameraCoord;
    }

    public void setCameraCoord(NaviLatLng cameraCoord) {
        this.cameraCoord = cameraCoord;
    }

    public int getCameraSpeed() {
        return cameraSpeed;
    }

    public void setCameraSpeed(int cameraSpeed) {
        this.cameraSpeed = cameraSpeed;
    }

    public int getCameraType() {
        return cameraType;
    }

    public void setCameraType(int cameraType) {
        this.cameraType = cameraType;
    }
}
