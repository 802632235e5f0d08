package com.amap.api.navi;

import android.content.Context;

import com.amap.api.navi.model.NaviPath;
import com.amap.api.tbtframe.FrameForTbt;
import com.autonavi.tbt.TBT;

/**
 * Drives the route engine: creates the FrameForTbt, hands it to the engine as its callback, and
 * answers the frame from the engine. Create it on a thread with a Looper (the frame's handler
 * binds to it).
 */
public class NaviController {
    private final TBT tbt;
    private boolean multipleRoute;
    private int[] multipleRouteIds;
    private boolean calculatingRoute;

    public NaviController(Context context) {
        this.tbt = new TBT(new FrameForTbt(context, this));
    }

    public TBT getEngine() {
        return tbt;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        tbt.getFrame().addAMapNaviListener(listener);
    }

    public int[] getRouteIds() {
        return tbt.getAllRouteID();
    }

    public int selectRoute(int routeId) {
        return tbt.selectRoute(routeId);
    }

    public boolean isMultipleRoute() {
        return multipleRoute;
    }

    public void setMultipleRoute(boolean multipleRoute) {
        this.multipleRoute = multipleRoute;
    }

    public void setMultipleRouteIds(int[] routeIds) {
        this.multipleRouteIds = routeIds;
    }

    public void destroyRoute() {
        tbt.destroyRoute();
    }

    // The selected route.
    public NaviPath getNaviPath() {
        return new NaviPath(tbt.getAllCamera());
    }

    public int applyTmcReroute(int routeId, int num) {
        return tbt.applyTmcReroute(routeId, num);
    }

    public boolean reCalculateRoute(int strategy) {
        return tbt.reroute(strategy);
    }

    public boolean isCalculatingRoute() {
        return calculatingRoute;
    }

    public void setCalculatingRoute(boolean calculatingRoute) {
        this.calculatingRoute = calculatingRoute;
    }

    // HttpTask's answer for the engine's request connectId.
    public void receiveNetData(int connectId, byte[] data) {
        tbt.receiveNetData(connectId, data);
    }

    // 1: answered, 2: failed.
    public void setNetRequestState(int connectId, int state) {
        tbt.setNetRequestState(connectId, state);
    }
}
