/*
 * Collects a position's coordinate, bearing, speed, match status and time through setters, then
 * converts them into an Android Location whose provider name is "tbt". Only the coordinate has a
 * getter, and toLocation reads all the fields at the moment it is called.
 */
package com.amap.api.navi.model;

import android.location.Location;

public class NaviLocation {
    private NaviLatLng coord;
    private float bearing;
    private float speed;
    private int matchStatus;
    private long time;

    public NaviLatLng getCoord() {
        return coord;
    }

    public void setCoord(NaviLatLng coord) {
        this.coord = coord;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setMatchStatus(int matchStatus) {
        this.matchStatus = matchStatus;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * setCoord must have been called first, or coord.getLatitude() throws a NullPointerException.
     * matchStatus is not copied into the Location.
     */
    public Location toLocation() {
        Location location = new Location("tbt");
        location.setLatitude(coord.getLatitude());
        location.setLongitude(coord.getLongitude());
        location.setBearing(bearing);
        location.setSpeed(speed);
        location.setTime(time);
        return location;
    }
}
