/*
 * Turns callbacks from a turn-by-turn engine into navigation-listener events. Each engine callback
 * stores its payload in a field, converting it to a navigation model type where needed, and posts
 * an empty message with a numeric code to an inner Handler. The handler then reads that field and
 * calls every registered listener on the handler's thread. Only the latest value is kept for each
 * kind of event, so a later callback can overwrite data before an earlier message is handled.
 * Route requests, traffic rerouting and off-route events also call the controller to select routes
 * and to clear its calculating flag.
 */
package com.amap.api.tbtframe;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.NaviController;
import com.amap.api.navi.NaviException;
import com.amap.api.navi.model.CruiseCongestionInfo;
import com.amap.api.navi.model.CruiseInfo;
import com.amap.api.navi.model.LaneInfo;
import com.amap.api.navi.model.NaviCross;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviLocation;
import com.amap.api.navi.model.NaviProgress;
import com.amap.api.navi.model.NaviTrafficFacility;
import com.autonavi.tbt.AoiInfo;
import com.autonavi.tbt.CameraInfo;
import com.autonavi.tbt.CarLocation;
import com.autonavi.tbt.DGNaviInfo;
import com.autonavi.tbt.LabelInfo;
import com.autonavi.tbt.NoNaviCongestionInfo;
import com.autonavi.tbt.NoNaviInfo;
import com.autonavi.tbt.NpcPicInfo;
import com.autonavi.tbt.SegmentInfo;
import com.autonavi.tbt.TbtFrameCallback;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.autonavi.tbt.TrafficLightIconInfo;

import java.util.ArrayList;
import java.util.List;

public class FrameForTbt implements TbtFrameCallback {
   private Context context;
   private NaviController naviController;
   private List<AMapNaviListener> naviListeners;
   /**
    * Index into cameras from the last update that reported a camera. It stays -1 until then.
    */
   int cameraIndex = -1;
   /**
    * Holds the last route request state, or 3 after a failed off-route recalculation. Message 12
    * passes this value to onCalculateRouteFailure.
    */
   int routeErrorCode = 0;
   /**
    * Built in a field initializer with the no-argument Handler constructor, so it binds to the
    * Looper of the thread that constructs FrameForTbt. Every listener call in this class goes
    * through it.
    */
   private NaviListenerTriggerHandler handler = new NaviListenerTriggerHandler();
   /**
    * Defaults to true, so offRoute asks the controller to recalculate unless this is turned off.
    */
   private boolean reCalculateOnYaw = true;
   /**
    * Defaults to false, so rerouteForTMC applies no reroute until this is enabled.
    */
   private boolean tmcRerouteEnabled = false;
   /**
    * One buffer is reused across calls. Message 1 reads whatever it holds at handling time, not at
    * posting time.
    */
   private StringBuffer soundText = new StringBuffer();
   private int soundType = 1;
   /**
    * Starts at -1, which message 3 ignores. A value of 0 means the destination and a positive
    * value means a waypoint.
    */
   private int wayId = -1;
   private int naviFlag = -1;
   private boolean gpsEnabled = false;
   /**
    * Camera list fetched from the controller's current path, read by index cameraIndex.
    */
   CameraInfo[] cameras;
   NaviInfo naviInfo;
   private NaviCross crossImage;
   private LaneInfo[] laneInfos;
   /**
    * Raw lane byte arrays, passed unchanged to listeners next to the decoded LaneInfo array.
    */
   private byte[] laneBackgroundInfo;
   private byte[] laneRecommendedInfo;
   private TrafficFacilityInfo[] trafficFacilities;
   private NaviLocation carLocation;
   /**
    * Set only by setRouteRequestState. Message 11 reads it, including when rerouteForTMC posts
    * that message.
    */
   private int routeCount;
   private int[] routeIds;
   /**
    * param1 of the last type-4 notifyMessage call.
    */
   private int messageParam;
   private CruiseInfo noNaviInfo;
   private CruiseCongestionInfo noNaviCongestionInfo;

   /**
    * The listener list starts empty. offRoute and messages 11 and 12 call naviController without a
    * null check, so it must be non-null for those paths.
    */
   public FrameForTbt(Context context, NaviController naviController) {
      this.context = context;
      this.naviController = naviController;
      this.naviListeners = new ArrayList<>();
   }

   @Override
   public void setReCalculateRouteForYaw(boolean enable) {
      this.reCalculateOnYaw = enable;
   }

   @Override
   public void setTmcRerouteEnabled(boolean enable) {
      this.tmcRerouteEnabled = enable;
   }

   @Override
   public void requestHttp(int connectid, int timeout, int method, String url, String head, byte[] post_data, int post_len) {
      try {
         if (this.naviController != null) {
            HttpTask httpTask = new HttpTask(this.naviController, this.context, url, method, head, connectid, timeout, post_data);
            TaskDispatcher.getInstance(2).submit(httpTask);
         }
      } catch (Throwable e) {
         AppLog.logError(e);
         CrashReporter.report(e, "FrameForTBT", "requestHttp(int moduleID, int connectId, // [I]\n                            // 连接ID，Frame请求到数据后用此ID将数据传给TBT\n                            int type, // [I] 0为Post方式，1为Get方式\n                            String url, // [I] 请求的URL串\n                            String head, // [I] HTTP头，默认为空\n                            byte[] data, // [I] Post方式的Data数据，默认为空\n                            int dataLength // [I] Data数据长度，默认为空\n    )");
      }

   }

   @Override
   public NaviInfo getNaviInfo() {
      return this.naviInfo;
   }

   @Override
   public void updateNaviInfo(DGNaviInfo online_info) {
      if (online_info != null) {
         try {
            this.naviInfo = new NaviInfo(online_info);
            // Example: cameraDistance 120 and cameraIndex 2 on a path with 3 cameras take their
            // coordinates, speed and type from cameras[2]. With cameraIndex 3, the bounds check
            // below fails and naviInfo goes out without camera fields.
            if (online_info.cameraDistance != -1 && online_info.cameraIndex >= 0) {
               // The camera list is fetched again on each update that has a camera. If
               // getNaviPath() returned null, the catch below would swallow the failure and no
               // message would be posted.
               this.cameras = this.naviController.getNaviPath().getAllCamera();
               this.cameraIndex = online_info.cameraIndex;

               if (this.cameras != null && this.cameraIndex < this.cameras.length) {

                  NaviLatLng latLng = new NaviLatLng();
                  latLng.setLatitude(this.cameras[this.cameraIndex].latitude);
                  latLng.setLongitude(this.cameras[this.cameraIndex].longitude);

                  this.naviInfo.setCameraCoord(latLng);
                  this.naviInfo.setCameraSpeed(this.cameras[this.cameraIndex].cameraSpeed);
                  this.naviInfo.setCameraType(this.cameras[this.cameraIndex].cameraType);

               }
            }

            if (this.handler != null) {
               this.handler.sendEmptyMessage(0);
            }
         } catch (Throwable e) {
            AppLog.logError(e);
            CrashReporter.report(e, "FrameForTBT", "updateNaviInfo(DGNaviInfo dgNaviInfo)");
         }

      }
   }

   @Override
   public void showCross(int picFormat, byte[] picBuf1, byte[] picBuf2, int picSize1, int picSize2) {
      try {
         if (picFormat == 2) {
            if (picBuf1 != null) {
               this.crossImage = new NaviCross(picFormat, picSize1, picSize2, picBuf1);
            }
         }

         if (this.handler != null) {
            this.handler.sendEmptyMessage(17);
         }
      } catch (Throwable e) {
         AppLog.logError(e);
         CrashReporter.report(e, "FrameForTBT", "showCross(int picFormat, byte[] picBuf1, byte[] picBuf2,\n                          int picSize1, int picSize2)");
      }

   }

   @Override
   public void hideCross() {
      if (this.handler != null) {
         this.handler.sendEmptyMessage(18);
      }

   }

   @Override
   public void showLaneInfo(byte[] picBuf1, byte[] picBuf2) {
      this.laneBackgroundInfo = picBuf1;
      this.laneRecommendedInfo = picBuf2;
      this.laneInfos = this.buildLaneInfos(picBuf1, picBuf2);
      if (this.handler != null) {
         this.handler.sendEmptyMessage(14);
      }

   }

   /**
    * Lane types come from the prefix of backgroundInfo that ends before its first 0x0F, so
    * recommendedInfo must be at least that long. For example, backgroundInfo {4, 1, 15} and
    * recommendedInfo {2, 3, 15} give
    * length 2. 4 is in the format set, so 4*16+2 = 66; 1 is not, so 1*16+1 = 17. With no 0x0F, or
    * a 0x0F first, the result is empty.
    */
   private LaneInfo[] buildLaneInfos(byte[] backgroundInfo, byte[] recommendedInfo) {
      int len = this.findSeparatorIndex(backgroundInfo);
      LaneInfo[] laneInfos = this.createLaneInfoArray(len);
      for(int i = 0; i < len; ++i) {
         int data;
         // The byte widens to int, so values are compared as signed numbers. Lane codes 0 to 15
         // are unaffected.
         if (this.isCombinedLaneType(backgroundInfo[i])) {
            // recommendedInfo[i] must exist for every i below the separator index, or an index
            // exception is thrown.
            data = this.combineNibbles(backgroundInfo[i], recommendedInfo[i]);
         } else {
            data = this.repeatHighNibble(backgroundInfo[i], recommendedInfo[i]);
         }
         laneInfos[i].setLaneType(data);
      }

      return laneInfos;
   }

   // Uses the high value twice unless the low value is the 0x0F marker.
   private int repeatHighNibble(byte high, byte low) {
      // Example: high 3 with low 5 gives 3*16+3 = 51, while high 3 with the 0x0F marker as low
      // gives 3*16+15 = 63.
      return low == 15 ? high * 16 + low : high * 16 + high;
   }

   private LaneInfo[] createLaneInfoArray(int len) {
      LaneInfo[] laneInfoArray = new LaneInfo[len];

      for(int x = 0; x < laneInfoArray.length; ++x) {
         laneInfoArray[x] = new LaneInfo();
      }

      return laneInfoArray;
   }

   // Index of the first 0x0F entry, or 0 when there is none.
   private int findSeparatorIndex(byte[] backgroundInfo) {
      // Starting at 0 makes "no separator" and "separator at index 0" give the same empty result.
      int len = 0;
      int l = backgroundInfo.length;

      for(int i = 0; i < l; ++i) {
         if (backgroundInfo[i] == 15) {
            len = i;
            break;
         }
      }

      return len;
   }

   private boolean isCombinedLaneType(int ch) {
      // These nine codes keep their own high nibble and take the recommended value as the low
      // nibble. All other codes go through repeatHighNibble.
      return ch == 14 || ch == 2 || ch == 4 || ch == 9 || ch == 10 || ch == 11 || ch == 12 || ch == 6 || ch == 7;
   }

   private int combineNibbles(int high, int low) {
      // Example: 10 and 3 give 10*16+3 = 163.
      return high * 16 + low;
   }

   @Override
   public void hideLaneInfo() {
      if (this.handler != null) {
         this.handler.sendEmptyMessage(15);
      }

   }

   @Override
   public void playNaviSound(int iSoundType, String soundStr, int sceneType) {
      try {
         // Clearing the buffer rather than replacing it means a second call before message 1 is
         // handled overwrites the first text. Both queued messages then deliver the second text.
         if (this.soundText != null) {
            this.soundText.delete(0, this.soundText.length());
         } else {
            this.soundText = new StringBuffer();
         }

         // Type 8 stores empty text, but the type itself is still delivered as 8.
         if (iSoundType == 8) {
            this.soundText.append("");
         } else {
            this.soundText.append(soundStr);
         }
         this.soundType = iSoundType;
         if (this.handler != null) {
            this.handler.sendEmptyMessage(1);
         }
      } catch (Throwable e) {
         AppLog.logError(e);
         CrashReporter.report(e, "FrameForTBT", "playNaviSound(int iSoundType, String soundStr, int sceneType)");
      }

   }

   @Override
   public void endEmulatorNavi() {
      try {
         if (this.handler != null) {
            this.handler.sendEmptyMessage(2);
         }
      } catch (Throwable e) {
         AppLog.logError(e);
         CrashReporter.report(e, "FrameForTBT", "endEmulatorNavi()");
      }

   }

   @Override
   public void arriveWay(int id) {
      try {
         this.wayId = id;
         if (this.handler != null) {
            this.handler.sendEmptyMessage(3);
         }
      } catch (Throwable e) {
         AppLog.logError(e);
         CrashReporter.report(e, "FrameForTBT", "arriveWay(int wayId)");
      }

   }

   @Override
   public void routeDestroy() {
      try {
         if (this.naviController != null) {
            this.naviController.destroyRoute();
         }
      } catch (Throwable e) {
         AppLog.logError(e);
         CrashReporter.report(e, "FrameForTBT", "routeDestroy()");
      }

   }

   @Override
   public void carLocationChange(CarLocation carLocation) {
      if (carLocation != null) {
         try {
            this.carLocation = new NaviLocation();
            this.carLocation.setBearing(carLocation.direction);
            this.carLocation.setSpeed(carLocation.speed);
            this.carLocation.setMatchStatus(carLocation.matchStatus);
            this.carLocation.setCoord(new NaviLatLng(carLocation.latitude, carLocation.longitude));
            this.carLocation.setTime(System.currentTimeMillis());
            if (this.handler != null) {
               this.handler.sendEmptyMessage(6);
            }
         } catch (Throwable e) {
            AppLog.logError(e);
            CrashReporter.report(e, "FrameForTBT", "carLocationChange(CarLocation carLocation)");
         }

      }
   }

   @Override
   public void setRouteRequestState(int requestRouteState) {
      try {
         int selectResult = -1;
         boolean success = false;
         this.routeErrorCode = requestRouteState;
         DebugLog.log("setRouteRequestState() error_code = " + this.routeErrorCode);
         switch(requestRouteState) {
         case 1:
            if (this.naviController != null) {
               this.routeIds = this.naviController.getRouteIds();
               // getRouteIds is called twice. A null return would throw here, the catch would take
               // it, and no message would be posted.
               this.routeCount = this.naviController.getRouteIds().length;
               // With exactly one route, success depends on selectRoute not returning -1. With
               // more than one, success is reported without selecting a route. With zero,
               // selectResult stays -1 and failure is posted.
               if (this.routeCount == 1) {
                  selectResult = this.naviController.selectRoute(this.routeIds[0]);
                  // With one route in multiple-route mode, the id is also registered as the
                  // multiple-route set, and message 11 then sends both success callbacks.
                  if (this.naviController.isMultipleRoute()) {
                     this.naviController.setMultipleRouteIds(this.routeIds);
                  }
               } else {
                  this.naviController.setMultipleRouteIds(this.routeIds);
               }
            }

            if (this.naviListeners != null) {
               // Examples: 3 routes give success. 1 route with selectRoute returning 0 gives
               // success, while returning -1 gives failure. 0 routes leave selectResult at -1 and
               // give failure.
               if (this.routeCount > 1 || selectResult != -1) {
                  success = true;
               }

               DebugLog.log("setRouteRequestState() calculateRouteSuccess = " + success);
               if (success) {
                  this.handler.sendEmptyMessage(11);
               } else {
                  this.handler.sendEmptyMessage(12);
               }
            }
         }
         // Failure is posted here for every state except 1, so a state-1 request never receives a
         // second message from this line.
         if(1!=requestRouteState){
           this.handler.sendEmptyMessage(12);
         }

      } catch (Throwable e) {
         AppLog.logError(e);
         CrashReporter.report(e, "FrameForTBT", "setRouteRequestState(int requestRouteState)");
      }

   }

   @Override
   public void resetFrame() {
   }

   @Override
   public void rerouteForTMC(int routeID, int length, int num) {
      try {
        int res=0;
         if (this.tmcRerouteEnabled && this.naviController != null && routeID != 0) {
            res = this.naviController.applyTmcReroute(routeID, num);
            // The route is selected only when applyTmcReroute returns 1. Message 11 below is
            // posted whatever the result.
            if (res == 1) {
               this.naviController.selectRoute(routeID);
            }

            if (this.handler != null) {
               // Message 11 reports from routeCount and routeIds saved by the last
               // setRouteRequestState, not from routeID.
               this.handler.sendEmptyMessage(11);
            }
         }

         if (this.handler != null) {
            this.handler.sendEmptyMessage(5);
         }

      } catch (Throwable e) {
         AppLog.logError(e);
         CrashReporter.report(e, "FrameForTBT", "rerouteForTMC(int routeId, int savedTime, int preserveParam) ");
      }

   }

   @Override
   public void tmcUpdate(int hours, int minutes, int seconds) {
      try {
         if (this.handler != null) {
            this.handler.sendEmptyMessage(7);
         }
      } catch (Throwable e) {
         AppLog.logError(e);
         CrashReporter.report(e, "FrameForTBT", "tmcUpdate(int hour, int minute, int second)");
      }

   }

   @Override
   public void updateTrafficBar(byte[] data) {
   }

   @Override
   public int getPlayState() {
      return 0;
   }

   @Override
   public void showNaviTips(String tips, int tipsType, int tipsParam) {
   }

   @Override
   public TbtFrameCallback getDelegate() {
      return null;
   }

   @Override
   public void notifyMessage(int type, int param1, int param2, String msg) {
      if (type == 4) {
         try {
            this.messageParam = param1;
            if (this.handler != null) {
               this.handler.sendEmptyMessage(19);
            }
         } catch (Throwable e) {
            AppLog.logError(e);
            CrashReporter.report(e, "FrameForTBT", "notifyMessage(int iType, int iParam1, int iParam2, String strMsg)");
         }
      }

   }

   @Override
   public void updateTrafficFacility(TrafficFacilityInfo[] trafficFacilityInfo) {
      try {
         this.trafficFacilities = trafficFacilityInfo;
         if (this.handler != null) {
            this.handler.sendEmptyMessage(16);
         }
      } catch (Throwable e) {
         AppLog.logError(e);
         CrashReporter.report(e, "FrameForTBT", "updateTrafficFacility(TrafficFacilityInfo[] infoArray)");
      }

   }

   @Override
   public void updateLabelInfo(LabelInfo[] labelInfos) {
   }

   @Override
   public void updateTrafficLightIcons(TrafficLightIconInfo[] trafficLightIconInfos) {
   }

   @Override
   public void updateSegmentInfo(SegmentInfo[] segmentInfos) {
   }

   @Override
   public int getNaviMode(int type) {
      return 0;
   }

   @Override
   public void offRoute(int status) {
      try {
         DebugLog.log("offRoute() status: " + status);
         DebugLog.log("offRoute() isReCalculateRouteForYaw: " + this.reCalculateOnYaw);
         boolean rerouteSuccess = true;
         if (this.reCalculateOnYaw) {
            // The argument passed is -1. If naviController is null this throws, and the catch
            // below handles it.
            rerouteSuccess = this.naviController.reCalculateRoute(-1);
         }

         DebugLog.log("offRoute() isRerouteSuccess: " + rerouteSuccess);
         if (status != 2) {
            if (this.handler != null) {
               this.handler.sendEmptyMessage(4);
            }

            if (!rerouteSuccess) {
               this.routeErrorCode = 3;
               this.handler.sendEmptyMessage(12);
            }
         }
      } catch (Throwable e) {
         DebugLog.log("offRoute() catch!");
         e.printStackTrace();
         AppLog.logError(e);
         CrashReporter.report(e, "FrameForTBT", "offRoute(int status)");
      }

   }

   @Override
   public void updateNoNaviCongestionInfo(NoNaviCongestionInfo noNaviCongestionInfo) {
      try {
         this.noNaviCongestionInfo = new CruiseCongestionInfo(noNaviCongestionInfo);
         if (this.handler != null) {
            this.handler.sendEmptyMessage(21);
         }
      } catch (Throwable e) {
         AppLog.logError(e);
         CrashReporter.report(e, "FrameForTBT", "updateNoNaviCongestionInfo(NoNaviCongestionInfo info)");
      }

   }

   @Override
   public void updateNoNaviInfor(NoNaviInfo noNaviInfor) {
      try {
         this.noNaviInfo = new CruiseInfo(noNaviInfor);
         if (this.handler != null) {
            this.handler.sendEmptyMessage(20);
         }
      } catch (Throwable e) {
         AppLog.logError(e);
         CrashReporter.report(e, "FrameForTBT", "updateNoNaviInfor(NoNaviInfor info)");
      }

   }

   @Override
   public void updateNpcPicInfo(NpcPicInfo[] npcPicInfos, int length) {
   }

   @Override
   public void updateAoiInfo(AoiInfo aoiInfo) {
   }

   @Override
   public void initSuccess() {
      try {
         if (this.handler != null) {
            // Posted with a 150 ms delay, so a message posted right afterward without delay, such
            // as one from initFailure, can be handled first.
            this.handler.sendEmptyMessageDelayed(8, 150L);
         }
      } catch (Throwable e) {
         AppLog.logError(e);
         CrashReporter.report(e, "FrameForTBT", "initSuccess()");
      }

   }

   @Override
   public void initFailure() {
      try {
         if (this.handler != null) {
            this.handler.sendEmptyMessage(9);
         }
      } catch (Throwable e) {
         AppLog.logError(e);
         CrashReporter.report(e, "FrameForTBT", "initFailure()");
      }

   }

   @Override
   public void addAMapNaviListener(AMapNaviListener naviListener) {
      try {
         if (naviListener != null && this.naviListeners != null && !this.naviListeners.contains(naviListener)) {
            this.naviListeners.add(naviListener);
         }
      } catch (Throwable e) {
         AppLog.logError(e);
         CrashReporter.report(e, "FrameForTBT", "addAMapNaviListener(AMapNaviListener naviListener)");
      }

   }

   @Override
   public void removeNaviListener(AMapNaviListener naviListener) {
      try {
         if (this.naviListeners != null) {
            this.naviListeners.remove(naviListener);
         }
      } catch (Throwable e) {
         AppLog.logError(e);
         CrashReporter.report(e, "FrameForTBT", "removeNaviListener(AMapNaviListener naviListener)");
      }

   }

   @Override
   public void destroy() {
      try {
         if (this.naviListeners != null) {
            this.naviListeners.clear();
         }
      } catch (Throwable e) {
         AppLog.logError(e);
         CrashReporter.report(e, "FrameForTBT", "destroy()");
      }

   }

   @Override
   public void onStartNavi(int flag) {
      try {
         this.naviFlag = flag;
         if (this.handler != null) {
            this.handler.sendEmptyMessage(10);
         }
      } catch (Throwable e) {
         AppLog.logError(e);
         CrashReporter.report(e, "FrameForTBT", "onStartNavi(int flag)");
      }

   }

   @Override
   public void onGpsOpenStatus(boolean enabled) {
      try {
         this.gpsEnabled = enabled;
         if (this.handler != null) {
            this.handler.sendEmptyMessage(13);
         }
      } catch (Throwable e) {
         AppLog.logError(e);
         CrashReporter.report(e, "FrameForTBT", "onGpsOpenStatus(boolean enabled)");
      }

   }

   @Override
   public int getFrameState() {
      return 0;
   }

   @Override
   public int getRouteAttribute(int routeId) {
      return 0;
   }


   // Delivers the TBT callbacks to the registered listeners on the handler's thread.
   class NaviListenerTriggerHandler extends Handler {
      /**
       * Each case reads the outer fields at handling time, not at posting time. One catch wraps
       * the whole switch, so if a listener throws, the remaining listeners miss that message.
       */
      @Override
      public void handleMessage(Message message) {
         try {
            super.handleMessage(message);
            if (FrameForTbt.this.naviListeners != null) {
               int i;
               switch(message.what) {
               case 0:
                  // onNaviInfoUpdate is called even when naviInfo is null. A NaviProgress with
                  // remaining distance and time is built for each listener only when naviInfo is
                  // non-null.
                  for(i = 0; i < FrameForTbt.this.naviListeners.size(); ++i) {
                     FrameForTbt.this.naviListeners.get(i).onNaviInfoUpdate(FrameForTbt.this.naviInfo);
                     if (FrameForTbt.this.naviInfo != null) {
                        NaviProgress naviProgress = new NaviProgress();
                        naviProgress.setRemainDistance(FrameForTbt.this.naviInfo.getPathRemainDistance());
                        naviProgress.setRemainTime(FrameForTbt.this.naviInfo.getPathRemainTime());
                        FrameForTbt.this.naviListeners.get(i).onNaviProgressUpdate(naviProgress);
                     }
                  }
                  break;
               case 1:
                  for(i = 0; i < FrameForTbt.this.naviListeners.size(); ++i) {
                     FrameForTbt.this.naviListeners.get(i).onGetNavigationText(FrameForTbt.this.soundType, FrameForTbt.this.soundText.toString());
                  }
                  break;
               case 2:
                  for(i = 0; i < FrameForTbt.this.naviListeners.size(); ++i) {
                     FrameForTbt.this.naviListeners.get(i).onEndEmulatorNavi();
                  }
                  break;
               case 3:
                  // Negative ids, including the initial -1, produce no callback.
                  if (FrameForTbt.this.wayId >= 0) {
                     if (FrameForTbt.this.wayId == 0) {
                        for(i = 0; i < FrameForTbt.this.naviListeners.size(); ++i) {
                           FrameForTbt.this.naviListeners.get(i).onArriveDestination();
                        }
                     } else {
                        for(i = 0; i < FrameForTbt.this.naviListeners.size(); ++i) {
                           FrameForTbt.this.naviListeners.get(i).onArrivedWayPoint(FrameForTbt.this.wayId);
                        }
                     }
                  }
                  break;
               case 4:
                  for(i = 0; i < FrameForTbt.this.naviListeners.size(); ++i) {
                     FrameForTbt.this.naviListeners.get(i).onReCalculateRouteForYaw();
                  }
                  break;
               case 5:
                  for(i = 0; i < FrameForTbt.this.naviListeners.size(); ++i) {
                     FrameForTbt.this.naviListeners.get(i).onReCalculateRouteForTrafficJam();
                  }
                  break;
               case 6:
                  if (FrameForTbt.this.carLocation != null) {
                     // The last coordinate is recorded once for each message, before any listener
                     // is called.
                     AppLog.lastCoord = FrameForTbt.this.carLocation.getCoord();
                     for(i = 0; i < FrameForTbt.this.naviListeners.size(); ++i) {
                        if (FrameForTbt.this.carLocation != null) {
                           FrameForTbt.this.naviListeners.get(i).onLocationChange(FrameForTbt.this.carLocation.toLocation());
                        }
                     }
                  }
                  break;
               case 7:
                  for(i = 0; i < FrameForTbt.this.naviListeners.size(); ++i) {
                     FrameForTbt.this.naviListeners.get(i).onTrafficStatusUpdate();
                  }
                  break;
               case 8:
                  for(i = 0; i < FrameForTbt.this.naviListeners.size(); ++i) {
                     FrameForTbt.this.naviListeners.get(i).onInitNaviSuccess();
                  }
                  break;
               case 9:
                  for(i = 0; i < FrameForTbt.this.naviListeners.size(); ++i) {
                     FrameForTbt.this.naviListeners.get(i).onInitNaviFailure();
                  }
                  break;
               case 10:
                  for(i = 0; i < FrameForTbt.this.naviListeners.size(); ++i) {
                     FrameForTbt.this.naviListeners.get(i).onStartNavi(FrameForTbt.this.naviFlag);
                  }
                  break;
               case 11:
                  // Example: 1 route outside multiple-route mode sends only
                  // onCalculateRouteSuccess. 1 route in that mode sends both callbacks. 2 or more
                  // routes send only the multiple-route callback. 0 routes send nothing, but the
                  // calculating flag is still cleared.
                  if (FrameForTbt.this.routeCount == 1 && !FrameForTbt.this.naviController.isMultipleRoute()) {
                     for(i = 0; i < FrameForTbt.this.naviListeners.size(); ++i) {
                        FrameForTbt.this.naviListeners.get(i).onCalculateRouteSuccess();
                     }
                  } else if (FrameForTbt.this.routeCount == 1 && FrameForTbt.this.naviController.isMultipleRoute()) {
                     for(i = 0; i < FrameForTbt.this.naviListeners.size(); ++i) {
                        FrameForTbt.this.naviListeners.get(i).onCalculateRouteSuccess();
                        FrameForTbt.this.naviListeners.get(i).onCalculateMultipleRoutesSuccess(FrameForTbt.this.routeIds);
                     }
                  } else if (FrameForTbt.this.routeCount > 1) {
                     for(i = 0; i < FrameForTbt.this.naviListeners.size(); ++i) {
                        FrameForTbt.this.naviListeners.get(i).onCalculateMultipleRoutesSuccess(FrameForTbt.this.routeIds);
                     }
                  }

                  // Clearing the flag after every success message marks the controller as no
                  // longer calculating.
                  FrameForTbt.this.naviController.setCalculatingRoute(false);
                  break;
               case 12:
                  for(i = 0; i < FrameForTbt.this.naviListeners.size(); ++i) {
                     FrameForTbt.this.naviListeners.get(i).onCalculateRouteFailure(FrameForTbt.this.routeErrorCode);
                  }

                  // Each failure also clears the calculating flag and reports a NaviException
                  // carrying routeErrorCode.
                  FrameForTbt.this.naviController.setCalculatingRoute(false);
                  StringBuilder sb = new StringBuilder();
                  sb.append("算路失败:");
                  sb.append(routeErrorCode);

                  CrashReporter.report(new NaviException(sb.toString()), "FrameForTBT",
                                  "NaviListenerTriggerHandler.handleMessage(Message msg)");
                  break;
               case 13:
                  for(i = 0; i < FrameForTbt.this.naviListeners.size(); ++i) {
                     FrameForTbt.this.naviListeners.get(i).onGpsOpenStatus(FrameForTbt.this.gpsEnabled);
                  }
                  break;
               case 14:
                  for(i = 0; i < FrameForTbt.this.naviListeners.size(); ++i) {
                     FrameForTbt.this.naviListeners.get(i).showLaneInfo(FrameForTbt.this.laneInfos, FrameForTbt.this.laneBackgroundInfo, FrameForTbt.this.laneRecommendedInfo);
                  }
                  break;
               case 15:
                  for(i = 0; i < FrameForTbt.this.naviListeners.size(); ++i) {
                     FrameForTbt.this.naviListeners.get(i).hideLaneInfo();
                  }
                  break;
               case 16:
                  if (FrameForTbt.this.trafficFacilities != null) {
                     for(i = 0; i < FrameForTbt.this.naviListeners.size(); ++i) {
                        // A new array is built for each listener, so listeners never share
                        // facility objects. For example, 3 facilities and 2 listeners produce 6
                        // NaviTrafficFacility objects.
                        NaviTrafficFacility[] facilities = new NaviTrafficFacility[FrameForTbt.this.trafficFacilities.length];
                        for(int x = 0; x < facilities.length; ++x) {
                           facilities[x] = new NaviTrafficFacility(FrameForTbt.this.trafficFacilities[x]);
                        }

                        FrameForTbt.this.naviListeners.get(i).onTrafficFacilityUpdate(facilities);
                     }
                  }
                  break;
               case 17:
                  // Without a stored image, no listener is called for this message.
                  if (FrameForTbt.this.crossImage != null) {
                     for(i = 0; i < FrameForTbt.this.naviListeners.size(); ++i) {
                        FrameForTbt.this.naviListeners.get(i).showCross(FrameForTbt.this.crossImage);
                     }
                  }
                  break;
               case 18:
                  for(i = 0; i < FrameForTbt.this.naviListeners.size(); ++i) {
                     FrameForTbt.this.naviListeners.get(i).hideCross();
                  }

                  // In debug mode only, this logs whether the cross image's bitmap was recycled
                  // after the listeners hid it.
                  if (AppLog.debugMode) {
                     if (FrameForTbt.this.crossImage != null && FrameForTbt.this.crossImage.getBitmap() != null) {
                        Log.i("ZHANGSAN", "Image 是否回收:" + FrameForTbt.this.crossImage.getBitmap().isRecycled());
                     }
                  }
                  break;
               case 19:
                  for(i = 0; i < FrameForTbt.this.naviListeners.size(); ++i) {
                     // Delivers param1 saved by the last type-4 notifyMessage call.
                     FrameForTbt.this.naviListeners.get(i).onNotifyMessage(FrameForTbt.this.messageParam);
                  }
                  break;
               case 20:
                  for(i = 0; i < FrameForTbt.this.naviListeners.size(); ++i) {
                     // Delivers the CruiseInfo built by the last updateNoNaviInfor call.
                     FrameForTbt.this.naviListeners.get(i).updateCruiseInfo(FrameForTbt.this.noNaviInfo);
                  }
                  break;
               case 21:
                  for(i = 0; i < FrameForTbt.this.naviListeners.size(); ++i) {
                     // Delivers the CruiseCongestionInfo built by the last
                     // updateNoNaviCongestionInfo call.
                     FrameForTbt.this.naviListeners.get(i).updateCruiseCongestion(FrameForTbt.this.noNaviCongestionInfo);
                  }
                  break;
               default:
                  break;
               }
            }
         } catch (Throwable e) {
            AppLog.logError(e);
            CrashReporter.report(e, "FrameForTBT", "NaviListenerTriggerHandler.handleMessage(Message msg)");
         }

      }
   }
}
