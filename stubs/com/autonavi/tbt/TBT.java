// Stand-in for the turn-by-turn route engine. It keeps the routes (with their cameras) that its
// caller gives it, answers from them, and keeps what the frame's HTTP requests brought back. It
// calculates nothing: whoever plays the engine calls the frame's callbacks.
package com.autonavi.tbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TBT {
    private final TbtFrameCallback frame;
    private final Map<Integer, CameraInfo[]> routes = new LinkedHashMap<>();
    private int selectedRoute = -1;
    private final Map<Integer, byte[]> netData = new ConcurrentHashMap<>();
    private final Map<Integer, Integer> netState = new ConcurrentHashMap<>();

    public TBT(TbtFrameCallback frame) {
        this.frame = frame;
    }

    public TbtFrameCallback getFrame() {
        return frame;
    }

    public void setRoute(int routeId, CameraInfo[] cameras) {
        routes.put(routeId, cameras);
    }

    public int[] getAllRouteID() {
        int[] ids = new int[routes.size()];
        int i = 0;
        for (int id : routes.keySet()) {
            ids[i++] = id;
        }
        return ids;
    }

    // Returns the route id, or -1 for a route it does not hold.
    public int selectRoute(int routeId) {
        if (!routes.containsKey(routeId)) {
            return -1;
        }
        selectedRoute = routeId;
        return routeId;
    }

    public CameraInfo[] getAllCamera() {
        return routes.get(selectedRoute);
    }

    public void destroyRoute() {
        routes.clear();
        selectedRoute = -1;
    }

    // 1 when it holds the route to switch to.
    public int applyTmcReroute(int routeId, int num) {
        return routes.containsKey(routeId) ? 1 : 0;
    }

    // Succeeds while it holds a route.
    public boolean reroute(int strategy) {
        return !routes.isEmpty();
    }

    public void receiveNetData(int connectId, byte[] data) {
        netData.put(connectId, data);
    }

    // 1: the answer came, 2: the request failed.
    public void setNetRequestState(int connectId, int state) {
        netState.put(connectId, state);
    }

    public byte[] getNetData(int connectId) {
        return netData.get(connectId);
    }

    public Integer getNetRequestState(int connectId) {
        return netState.get(connectId);
    }
}
