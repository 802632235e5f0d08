/*
 * Registers a printing listener on a NaviController, then calls the engine frame's callbacks
 * directly with made-up route and guidance values, so each resulting listener event shows up as a
 * "navi: ..." line on standard output. run builds the controller first because the engine and its
 * frame are obtained through it, and each later step goes through those two objects. Printer turns
 * each AMapNaviListener event into exactly one line.
 */
package com.amap.api.navi;

import android.content.Context;
import android.location.Location;

import com.amap.api.navi.model.CruiseCongestionInfo;
import com.amap.api.navi.model.CruiseInfo;
import com.amap.api.navi.model.LaneInfo;
import com.amap.api.navi.model.NaviCross;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviProgress;
import com.amap.api.navi.model.NaviTrafficFacility;
import com.autonavi.tbt.CameraInfo;
import com.autonavi.tbt.DGNaviInfo;
import com.autonavi.tbt.TBT;
import com.autonavi.tbt.TbtFrameCallback;

import java.util.Arrays;

/**
 * Example: plays the route engine's part against a NaviController and prints what a listener
 * gets. The events arrive when the calling thread's Looper runs (the launcher under src/test
 * runs it under Robolectric).
 */
public class NaviDemo {
    public static void run(Context context) {
        NaviController controller = new NaviController(context);
        // The listener is registered before any frame call below, so it is already in place when
        // their events are delivered.
        controller.addAMapNaviListener(new Printer());
        TBT engine = controller.getEngine();
        TbtFrameCallback frame = engine.getFrame();

        // This is the route's single camera; info.cameraIndex below is set to 0, the index of this
        // only array element.
        CameraInfo camera = new CameraInfo();
        camera.latitude = 39.908;
        camera.longitude = 116.397;
        camera.cameraSpeed = 60;
        camera.cameraType = 1;
        // The engine receives the value 12 and the one-element camera array before the frame is
        // told the request state.
        engine.setRoute(12, new CameraInfo[]{camera});
        frame.setRouteRequestState(1);

        // The NaviInfo constructor copies routeRemainDistance and routeRemainTime into its path
        // fields, which Printer prints as "5200 m, 600 s".
        DGNaviInfo info = new DGNaviInfo();
        info.routeRemainDistance = 5200;
        info.routeRemainTime = 600;
        info.cameraDistance = 300;
        info.cameraIndex = 0;
        frame.updateNaviInfo(info);
        // These are two three-byte arrays; Printer shows only the lane types of whatever LaneInfo
        // array the frame builds from them.
        frame.showLaneInfo(new byte[]{4, 1, 15}, new byte[]{2, 3, 15});
        // Printer's onGetNavigationText prints such text as "say (type): text".
        frame.playNaviSound(1, "In 300 meters turn left", 0);
        frame.offRoute(1);
        frame.arriveWay(0);
    }

    /**
     * Each method only formats its arguments into one line through print, so a null object
     * argument such as lanes, cross or a NaviInfo throws a NullPointerException.
     */
    static class Printer implements AMapNaviListener {
        private void print(String event) {
            System.out.println("navi: " + event);
        }

        @Override public void onInitNaviSuccess() { print("init success"); }
        @Override public void onInitNaviFailure() { print("init failure"); }
        @Override public void onStartNavi(int flag) { print("start " + flag); }
        @Override public void onCalculateRouteSuccess() { print("route calculated"); }
        @Override public void onCalculateMultipleRoutesSuccess(int[] routeIds) { print("routes " + Arrays.toString(routeIds)); }
        @Override public void onCalculateRouteFailure(int errorCode) { print("route failed, code " + errorCode); }

        @Override
        public void onNaviInfoUpdate(NaviInfo i) {
            // getCameraCoord() is dereferenced without a null check, and a NaviInfo built only by
            // its constructor has a null coordinate, so the frame must set the coordinate before
            // delivering the NaviInfo.
            print("navi info: " + i.getPathRemainDistance() + " m, " + i.getPathRemainTime() + " s; camera at "
                    + i.getCameraCoord().getLatitude() + "," + i.getCameraCoord().getLongitude()
                    + " speed " + i.getCameraSpeed() + " type " + i.getCameraType());
        }

        @Override public void onNaviProgressUpdate(NaviProgress p) { print("progress: " + p.getRemainDistance() + " m, " + p.getRemainTime() + " s"); }
        @Override public void onGetNavigationText(int type, String text) { print("say (" + type + "): " + text); }
        @Override public void onEndEmulatorNavi() { print("emulation ended"); }
        @Override public void onArriveDestination() { print("arrived at the destination"); }
        @Override public void onArrivedWayPoint(int wayId) { print("arrived at waypoint " + wayId); }
        @Override public void onReCalculateRouteForYaw() { print("off route, recalculating"); }
        @Override public void onReCalculateRouteForTrafficJam() { print("recalculating for traffic"); }
        @Override public void onLocationChange(Location l) { print("car at " + l.getLatitude() + "," + l.getLongitude()); }
        @Override public void onTrafficStatusUpdate() { print("traffic updated"); }
        @Override public void onGpsOpenStatus(boolean enabled) { print("gps " + enabled); }

        @Override
        public void showLaneInfo(LaneInfo[] lanes, byte[] background, byte[] recommended) {
            // Each type gets a leading space, so types 4 and 1 print as "lanes: 4 1", and an empty
            // array prints just "lanes:".
            StringBuilder types = new StringBuilder();
            for (LaneInfo lane : lanes) {
                types.append(' ').append(lane.getLaneType());
            }
            print("lanes:" + types);
        }

        @Override public void hideLaneInfo() { print("lanes hidden"); }
        @Override public void showCross(NaviCross cross) { print("junction picture " + cross.getBitmap()); }
        @Override public void hideCross() { print("junction picture hidden"); }
        @Override public void onTrafficFacilityUpdate(NaviTrafficFacility[] f) { print(f.length + " traffic facilities"); }
        @Override public void onNotifyMessage(int param) { print("message " + param); }
        @Override public void updateCruiseInfo(CruiseInfo c) { print("cruise: camera in " + c.getCameraDistance() + " m"); }
        @Override public void updateCruiseCongestion(CruiseCongestionInfo c) { print("cruise: congestion " + c.getLength() + " m"); }
    }
}
