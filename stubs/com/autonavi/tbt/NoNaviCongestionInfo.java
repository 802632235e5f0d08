// Stand-in for the turn-by-turn route engine: a congestion ahead while cruising without a route.
package com.autonavi.tbt;

public class NoNaviCongestionInfo {
    public int congestionStatus;
    public int length;
    public int time;
}
