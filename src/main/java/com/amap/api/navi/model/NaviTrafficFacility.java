/*
 * Copies the type, distance and speed limit of an engine TrafficFacilityInfo into final fields at
 * construction; a null info throws a NullPointerException there.
 */
package com.amap.api.navi.model;

import com.autonavi.tbt.TrafficFacilityInfo;

public class NaviTrafficFacility {
    private final int type;
    private final int distance;
    private final int limitSpeed;

    public NaviTrafficFacility(TrafficFacilityInfo info) {
        this.type = info.type;
        this.distance = info.distance;
        this.limitSpeed = info.limitSpeed;
    }

    public int getType() {
        return type;
    }

    public int getDistance() {
        return distance;
    }

    public int getLimitSpeed() {
        return limitSpeed;
    }
}
