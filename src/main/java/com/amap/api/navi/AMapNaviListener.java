/*
 * Declares one callback per navigation event: the init outcome, route calculation results,
 * guidance and progress updates, spoken text, arrivals, reroutes, location, show and hide pairs
 * for lanes and junction pictures, traffic facilities, and cruise data. An implementer must supply
 * every method, even if only as an empty body.
 */
package com.amap.api.navi;

import android.location.Location;

import com.amap.api.navi.model.CruiseCongestionInfo;
import com.amap.api.navi.model.CruiseInfo;
import com.amap.api.navi.model.LaneInfo;
import com.amap.api.navi.model.NaviCross;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviProgress;
import com.amap.api.navi.model.NaviTrafficFacility;

/**
 * Navigation events, delivered on the thread whose Looper the frame's handler uses.
 */
public interface AMapNaviListener {
    void onInitNaviSuccess();

    void onInitNaviFailure();

    void onStartNavi(int flag);

    void onCalculateRouteSuccess();

    /**
     * Gives every route id produced by a multiple-route calculation.
     */
    void onCalculateMultipleRoutesSuccess(int[] routeIds);

    void onCalculateRouteFailure(int errorCode);

    void onNaviInfoUpdate(NaviInfo naviInfo);

    void onNaviProgressUpdate(NaviProgress naviProgress);

    void onGetNavigationText(int type, String text);

    void onEndEmulatorNavi();

    void onArriveDestination();

    void onArrivedWayPoint(int wayId);

    void onReCalculateRouteForYaw();

    void onReCalculateRouteForTrafficJam();

    void onLocationChange(Location location);

    void onTrafficStatusUpdate();

    void onGpsOpenStatus(boolean enabled);

    /**
     * Passes the converted lane objects together with the two raw byte arrays; hideLaneInfo is the
     * matching call that clears the display.
     */
    void showLaneInfo(LaneInfo[] laneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo);

    void hideLaneInfo();

    void showCross(NaviCross cross);

    void hideCross();

    void onTrafficFacilityUpdate(NaviTrafficFacility[] facilities);

    void onNotifyMessage(int param);

    void updateCruiseInfo(CruiseInfo cruiseInfo);

    void updateCruiseCongestion(CruiseCongestionInfo congestionInfo);
}
