/*
 * Checks how the engine's frame turns engine calls into AMapNaviListener calls and into
 * NaviController state. A proxy listener writes each call's method name into events and its
 * arguments into args, where only the last call per name is kept. drain runs the main looper's
 * queued work, then returns the names and clears them. Each test drives the frame through the TBT
 * that the controller owns, sometimes setting routes on the engine first, then compares the
 * drained names in order and inspects the recorded arguments.
 */
package com.amap.api.tbtframe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.location.Location;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.NaviController;
import com.amap.api.navi.model.CruiseCongestionInfo;
import com.amap.api.navi.model.CruiseInfo;
import com.amap.api.navi.model.LaneInfo;
import com.amap.api.navi.model.NaviCross;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviProgress;
import com.amap.api.navi.model.NaviTrafficFacility;
import com.autonavi.tbt.CameraInfo;
import com.autonavi.tbt.CarLocation;
import com.autonavi.tbt.DGNaviInfo;
import com.autonavi.tbt.NoNaviCongestionInfo;
import com.autonavi.tbt.NoNaviInfo;
import com.autonavi.tbt.TBT;
import com.autonavi.tbt.TbtFrameCallback;
import com.autonavi.tbt.TrafficFacilityInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

// The engine's callbacks through the FrameForTbt that NaviController hands to the engine.
@RunWith(RobolectricTestRunner.class)
public class FrameForTbtTest {
    /**
     * Listener method names in call order, each prefixed by its recorder's label; drain clears
     * them.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Last arguments per method name, overwritten by each later call and not cleared by drain, so
     * arg always reads the latest call.
     */
    private final Map<String, Object[]> args = new HashMap<>();
    private NaviController controller;
    private TBT engine;
    private TbtFrameCallback frame;

    @Before
    public void setUp() {
        controller = new NaviController(RuntimeEnvironment.getApplication());
        engine = controller.getEngine();
        frame = engine.getFrame();
        // The unlabelled recorder makes event names plain method names, which is what the tests
        // compare against.
        frame.addAMapNaviListener(recorder(""));
    }

    private AMapNaviListener recorder(String who) {
        return (AMapNaviListener) Proxy.newProxyInstance(AMapNaviListener.class.getClassLoader(),
                new Class<?>[]{AMapNaviListener.class}, (p, m, a) -> {
                    // equals, hashCode and toString are answered here by identity so that listener
                    // lookups, such as the once-only add and the remove, work; these calls are not
                    // recorded as events.
                    switch (m.getName()) {
                        case "equals": return p == a[0];
                        case "hashCode": return System.identityHashCode(p);
                        case "toString": return who;
                    }
                    events.add(who + m.getName());
                    args.put(m.getName(), a);
                    return null;
                });
    }

    private List<String> drain() {
        // Runs queued main-looper work first, so any callback delivered through the looper is
        // recorded before the copy is taken.
        ShadowLooper.idleMainLooper();
        List<String> got = new ArrayList<>(events);
        events.clear();
        return got;
    }

    private Object arg(String event) {
        // First argument of the latest call with that name; throws NullPointerException if that
        // method was never called.
        return args.get(event)[0];
    }

    private static CameraInfo camera(double lat, int speed) {
        // Only latitude and speed vary between cameras; longitude 116.4 and type 2 stay fixed so
        // the assertions can check them.
        CameraInfo c = new CameraInfo();
        c.latitude = lat;
        c.longitude = 116.4;
        c.cameraSpeed = speed;
        c.cameraType = 2;
        return c;
    }

    @Test
    public void routeResults() {
        CameraInfo[] cams = {camera(39.9, 60)};
        // Route 5 carries the single camera, and calculating is set so the test can see that the
        // success clears it.
        engine.setRoute(5, cams);
        controller.setCalculatingRoute(true);
        frame.setRouteRequestState(1);
        // State 1 gives a single success event while only one route exists and multiple-route mode
        // is off.
        assertEquals(Arrays.asList("onCalculateRouteSuccess"), drain());
        assertFalse(controller.isCalculatingRoute());
        assertSame(cams, controller.getNaviPath().getAllCamera());

        controller.setMultipleRoute(true);
        frame.setRouteRequestState(1);
        // With multiple-route mode on, the same state adds the multiple-routes event after the
        // single success.
        assertEquals(Arrays.asList("onCalculateRouteSuccess", "onCalculateMultipleRoutesSuccess"), drain());

        engine.setRoute(6, null);
        frame.setRouteRequestState(1);
        // Once route 6 is set as well, only the multiple-routes event is expected, and its
        // argument lists the route ids in the order they were set, 5 then 6.
        assertEquals(Arrays.asList("onCalculateMultipleRoutesSuccess"), drain());
        assertArrayEquals(new int[]{5, 6}, (int[]) arg("onCalculateMultipleRoutesSuccess"));

        controller.setCalculatingRoute(true);
        // Another state, here 13, is reported as a failure carrying that code, and the calculation
        // flag is cleared.
        frame.setRouteRequestState(13);
        assertEquals(Arrays.asList("onCalculateRouteFailure"), drain());
        assertEquals(13, arg("onCalculateRouteFailure"));
        assertFalse(controller.isCalculatingRoute());
    }

    @Test
    public void naviInfoCarriesSelectedPathCamera() {
        // Camera index 1 selects the second camera of the route, at latitude 40.1 with speed 80.
        engine.setRoute(5, new CameraInfo[]{camera(39.9, 60), camera(40.1, 80)});
        frame.setRouteRequestState(1);
        drain();
        DGNaviInfo dg = new DGNaviInfo();
        dg.routeRemainDistance = 5200;
        dg.routeRemainTime = 600;
        dg.cameraDistance = 300;
        dg.cameraIndex = 1;
        frame.updateNaviInfo(dg);
        // One navi-info update yields both an info event and a progress event; the progress holds
        // the remaining 5200 m and 600 s.
        assertEquals(Arrays.asList("onNaviInfoUpdate", "onNaviProgressUpdate"), drain());
        NaviInfo info = (NaviInfo) arg("onNaviInfoUpdate");
        assertEquals(40.1, info.getCameraCoord().getLatitude(), 0);
        assertEquals(116.4, info.getCameraCoord().getLongitude(), 0);
        assertEquals(80, info.getCameraSpeed());
        assertEquals(2, info.getCameraType());
        NaviProgress progress = (NaviProgress) arg("onNaviProgressUpdate");
        assertEquals(5200, progress.getRemainDistance());
        assertEquals(600, progress.getRemainTime());

        // A negative camera distance is expected to leave the info without a camera coordinate.
        dg.cameraDistance = -1;
        frame.updateNaviInfo(dg);
        drain();
        assertNull(((NaviInfo) arg("onNaviInfoUpdate")).getCameraCoord());
    }

    @Test
    public void textJunctionPictureAndLanes() {
        frame.playNaviSound(1, "turn left", 0);
        assertEquals(Arrays.asList("onGetNavigationText"), drain());
        // Index 1 is the text, the second parameter of onGetNavigationText.
        assertEquals("turn left", args.get("onGetNavigationText")[1]);
        frame.playNaviSound(8, "ding", 0);
        drain();
        // For sound type 8 the text is not passed on: the listener receives the type 8 and an
        // empty string.
        assertEquals(Arrays.asList(8, ""), Arrays.asList(args.get("onGetNavigationText")));

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 3 by 2 PNG lets the test confirm that showCross decodes the bytes, through the bitmap
        // width of 3.
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        frame.showCross(2, png.toByteArray(), null, png.size(), 0);
        frame.hideCross();
        assertEquals(Arrays.asList("showCross", "hideCross"), drain());
        assertEquals(3, ((NaviCross) arg("showCross")).getBitmap().getWidth());

        // Three bytes in each array yield two lanes, whose lane types are asserted below as 66 and
        // 17.
        frame.showLaneInfo(new byte[]{4, 1, 15}, new byte[]{2, 3, 15});
        frame.hideLaneInfo();
        assertEquals(Arrays.asList("showLaneInfo", "hideLaneInfo"), drain());
        LaneInfo[] lanes = (LaneInfo[]) arg("showLaneInfo");
        assertEquals(2, lanes.length);
        assertEquals(66, lanes[0].getLaneType());
        assertEquals(17, lanes[1].getLaneType());
    }

    @Test
    public void arrivalAndCarPosition() {
        // A non-zero waypoint index reports that waypoint, while index 0 reports arrival at the
        // destination.
        frame.arriveWay(2);
        assertEquals(Arrays.asList("onArrivedWayPoint"), drain());
        assertEquals(2, arg("onArrivedWayPoint"));
        frame.arriveWay(0);
        assertEquals(Arrays.asList("onArriveDestination"), drain());

        CarLocation car = new CarLocation();
        car.latitude = 39.95;
        car.longitude = 116.35;
        car.direction = 90;
        car.speed = 15;
        // Each car field maps onto Location: latitude, longitude, bearing from direction, and
        // speed.
        frame.carLocationChange(car);
        assertEquals(Arrays.asList("onLocationChange"), drain());
        Location location = (Location) arg("onLocationChange");
        assertEquals(39.95, location.getLatitude(), 0);
        assertEquals(116.35, location.getLongitude(), 0);
        assertEquals(90, location.getBearing(), 0);
        assertEquals(15, location.getSpeed(), 0);
    }

    @Test
    public void offRouteAndTmcReroute() {
        engine.setRoute(5, new CameraInfo[]{camera(39.9, 60)});
        CameraInfo[] faster = {camera(40.2, 100)};
        engine.setRoute(6, faster);
        // Two routes are set so the traffic reroute can switch to route 6, whose camera array is
        // later checked by identity.
        frame.setRouteRequestState(1);
        drain();

        frame.offRoute(1);
        assertEquals(Arrays.asList("onReCalculateRouteForYaw"), drain());

        // Traffic rerouting is switched on before rerouteForTMC, whose first argument picks the
        // route the path changes to.
        frame.setTmcRerouteEnabled(true);
        frame.rerouteForTMC(6, 100, 1);
        // The switch is reported as a multiple-routes success followed by the traffic-jam
        // recalculation event.
        assertEquals(Arrays.asList("onCalculateMultipleRoutesSuccess", "onReCalculateRouteForTrafficJam"), drain());
        assertSame(faster, controller.getNaviPath().getAllCamera());
        frame.tmcUpdate(10, 0, 0);
        assertEquals(Arrays.asList("onTrafficStatusUpdate"), drain());

        // After the route is destroyed, going off route still reports the recalculation, followed
        // by a failure with code 3.
        frame.routeDestroy();
        frame.offRoute(1);
        assertEquals(Arrays.asList("onReCalculateRouteForYaw", "onCalculateRouteFailure"), drain());
        assertEquals(3, arg("onCalculateRouteFailure"));
    }

    @Test
    public void trafficFacilitiesAndCruise() {
        TrafficFacilityInfo facility = new TrafficFacilityInfo();
        facility.type = 4;
        facility.distance = 250;
        facility.limitSpeed = 60;
        // Facility, cruise and cruise-congestion updates each produce one event, in the order they
        // are sent.
        frame.updateTrafficFacility(new TrafficFacilityInfo[]{facility});
        NoNaviInfo cruise = new NoNaviInfo();
        cruise.cameraDistance = 400;
        cruise.cameraSpeed = 70;
        frame.updateNoNaviInfor(cruise);
        NoNaviCongestionInfo congestion = new NoNaviCongestionInfo();
        congestion.length = 1200;
        congestion.time = 300;
        frame.updateNoNaviCongestionInfo(congestion);
        assertEquals(Arrays.asList("onTrafficFacilityUpdate", "updateCruiseInfo", "updateCruiseCongestion"), drain());

        NaviTrafficFacility got = ((NaviTrafficFacility[]) arg("onTrafficFacilityUpdate"))[0];
        // Type, distance and speed limit arrive unchanged.
        assertEquals(Arrays.asList(4, 250, 60), Arrays.asList(got.getType(), got.getDistance(), got.getLimitSpeed()));
        CruiseInfo cruiseInfo = (CruiseInfo) arg("updateCruiseInfo");
        assertEquals(400, cruiseInfo.getCameraDistance());
        assertEquals(70, cruiseInfo.getCameraSpeed());
        CruiseCongestionInfo congestionInfo = (CruiseCongestionInfo) arg("updateCruiseCongestion");
        assertEquals(1200, congestionInfo.getLength());
        assertEquals(300, congestionInfo.getTime());
    }

    @Test
    public void lifecycleEvents() {
        frame.initFailure();
        assertEquals(Arrays.asList("onInitNaviFailure"), drain());
        frame.initSuccess();
        // Init success is seen only after the looper advances 150 ms, so it is delivered late,
        // unlike the failure.
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList("onInitNaviSuccess"), drain());

        frame.onStartNavi(2);
        frame.onGpsOpenStatus(true);
        // Message type 3 yields no event while type 4 does; that event's first recorded argument
        // is the second value passed, 7.
        frame.notifyMessage(3, 5, 0, "");
        frame.notifyMessage(4, 7, 0, "");
        assertEquals(Arrays.asList("onStartNavi", "onGpsOpenStatus", "onNotifyMessage"), drain());
        assertEquals(2, arg("onStartNavi"));
        assertEquals(true, arg("onGpsOpenStatus"));
        assertEquals(7, arg("onNotifyMessage"));
    }

    @Test
    public void listenersAddedOnceRemovedAndCleared() {
        AMapNaviListener second = recorder("b:");
        // Adding the same listener twice delivers to it once, which relies on the proxy's identity
        // equals.
        frame.addAMapNaviListener(second);
        frame.addAMapNaviListener(second);
        frame.hideCross();
        assertEquals(Arrays.asList("hideCross", "b:hideCross"), drain());

        frame.removeNaviListener(second);
        frame.hideCross();
        assertEquals(Arrays.asList("hideCross"), drain());

        // destroy drops every listener, the unlabelled one too, so nothing is recorded afterwards.
        frame.destroy();
        frame.hideCross();
        assertEquals(Arrays.asList(), drain());
    }
}
