// Stand-in for the turn-by-turn route engine: the callback it is handed and calls.
package com.autonavi.tbt;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.NaviInfo;

public interface TbtFrameCallback {
    void setReCalculateRouteForYaw(boolean enable);

    void setTmcRerouteEnabled(boolean enable);

    // method: 0 POST, 1 GET; url, head: the HTTP head; the answer goes back under connectid.
    void requestHttp(int connectid, int timeout, int method, String url, String head, byte[] post_data, int post_len);

    NaviInfo getNaviInfo();

    void updateNaviInfo(DGNaviInfo info);

    void showCross(int picFormat, byte[] picBuf1, byte[] picBuf2, int picSize1, int picSize2);

    void hideCross();

    void showLaneInfo(byte[] picBuf1, byte[] picBuf2);

    void hideLaneInfo();

    void playNaviSound(int soundType, String soundStr, int sceneType);

    void endEmulatorNavi();

    void arriveWay(int id);

    void routeDestroy();

    void carLocationChange(CarLocation carLocation);

    // 1: routes are ready; anything else is the failure code.
    void setRouteRequestState(int requestRouteState);

    void resetFrame();

    void rerouteForTMC(int routeID, int length, int num);

    void tmcUpdate(int hours, int minutes, int seconds);

    void updateTrafficBar(byte[] data);

    int getPlayState();

    void showNaviTips(String tips, int tipsType, int tipsParam);

    TbtFrameCallback getDelegate();

    void notifyMessage(int type, int param1, int param2, String msg);

    void updateTrafficFacility(TrafficFacilityInfo[] trafficFacilityInfo);

    void updateLabelInfo(LabelInfo[] labelInfos);

    void updateTrafficLightIcons(TrafficLightIconInfo[] trafficLightIconInfos);

    void updateSegmentInfo(SegmentInfo[] segmentInfos);

    int getNaviMode(int type);

    void offRoute(int status);

    void updateNoNaviCongestionInfo(NoNaviCongestionInfo info);

    void updateNoNaviInfor(NoNaviInfo info);

    void updateNpcPicInfo(NpcPicInfo[] npcPicInfos, int length);

    void updateAoiInfo(AoiInfo aoiInfo);

    void initSuccess();

    void initFailure();

    void addAMapNaviListener(AMapNaviListener naviListener);

    void removeNaviListener(AMapNaviListener naviListener);

    void destroy();

    void onStartNavi(int flag);

    void onGpsOpenStatus(boolean enabled);

    int getFrameState();

    int getRouteAttribute(int routeId);
}
