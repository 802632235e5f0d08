/*
 * Shows a bottom dialog that lets the user open driving directions to a point in one of two
 * installed map apps. handle validates the "la" and "ln" values, converts them once with
 * convertBdToGcj, and builds a new BottomDialog whose listener captures both the raw and the
 * converted coordinates. Each map choice first dismisses the dialog and checks that its package is
 * installed. It then either launches the app through a parsed intent URI or shows a toast.
 */
package com.torvero.heibei.web.bridge;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.bridge.js.core.MessageHandler;
import com.bridge.js.core.ResponseCallback;
import com.torvero.heibei.R;
import com.torvero.heibei.utils.BottomDialog;
import com.torvero.heibei.utils.CommonUtils;
import com.torvero.heibei.utils.LogUtils;
import com.torvero.heibei.web.MyWebView;

import org.json.JSONObject;

public class NavigationHandler implements MessageHandler {

    private Context context;
    /**
     * A fresh dialog is stored here on every request, and the listener callbacks read this field,
     * so they dismiss whichever dialog was created last.
     */
    private BottomDialog dialog;

    public NavigationHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handle(String data, ResponseCallback callback) {
        JSONObject json = MyWebView.parseJson(data);
        // optDouble returns NaN when a key is missing or not numeric, so only requests with both
        // values numeric reach the conversion.
        if (json == null || Double.isNaN(json.optDouble("la")) || Double.isNaN(json.optDouble("ln"))) {
            return;
        }
        String latText = json.optString("la");
        String lngText = json.optString("ln");
        // convertBdToGcj takes (lat, lng) but returns {lng, lat}, which is why lat is read from
        // index 1 and lng from index 0.
        double[] gcj = convertBdToGcj(Double.valueOf(latText), Double.valueOf(lngText));
        String lat = String.valueOf(gcj[1]);
        String lng = String.valueOf(gcj[0]);
        LogUtils.log(lat+"  "+lng);
        dialog = new BottomDialog(context);
        dialog.setListener(new BottomDialog.OnDialogClickListener() {
            @Override
            public void onTakeBdClick() {
                try {
                    dialog.dismiss();
                    boolean isInstalled = CommonUtils.isAppInstalled(context, "com.baidu.BaiduMap");
                    if (isInstalled){
                        // This app receives the untouched latText and lngText, while the other
                        // branch gets the converted lat and lng.
                        Intent intent = Intent.parseUri("intent://map/direction?destination=latlng:"
                                +latText+","+lngText
                                +"|name:商家位置&mode=driving#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end",Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }else{
                        Toast.makeText(context, "未安装百度地图", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(context, "未安装百度地图", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onTakeGdClick() {
                try {
                    dialog.dismiss();
                    boolean isInstalled = CommonUtils.isAppInstalled(context, "com.autonavi.minimap");
                    if (isInstalled){
                        Intent intent = Intent.parseUri("androidamap://navi?sourceApplication="
                                +context.getString(R.string.app_name)+"&poiname=商家位置&lat="+lat
                                +"&lon="+lng+"&dev=0&style=0",Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setPackage("com.autonavi.minimap");
                        context.startActivity(intent);
                    }else{
                        Toast.makeText(context, "未安装高德地图", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(context, "未安装高德地图", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    //bd坐标 转 gcj02坐标
    private double[] convertBdToGcj(double lat, double lng) {
        // Shifts the input by the fixed offsets, moves it to polar form with small sine and cosine
        // corrections, then converts back to x/y. Example: lat 0.006 and lng 0.0065 make m and n
        // zero, so z is 0 and the result is {0, 0}.
        double[] returnZb=new double[2];
        double m = lng-0.00650;
        double n = lat-0.00600;
        double z =  Math.sqrt(m*m+n*n)-Math.sin(n*52.35987755982988)*0.00002;
        double theta = Math.atan2(n, m)-Math.cos(m*52.35987755982988)*0.000003;
        double lng_gcj = z*Math.cos(theta);
        double lat_gcj = z*Math.sin(theta);
        returnZb[0]=lng_gcj;
        returnZb[1]=lat_gcj;
        return returnZb;
    }
    //gcj坐标 转 bd坐标
    private double[] convertGcjToBd(double lng, double lat) {
        double[] returnZb=new double[2];
        double z =  Math.sqrt(lng*lng+lat*lat)+Math.sin(lat*52.35987755982988)*0.00002;
        double theta = Math.atan2(lat, lng)+Math.cos(lng*52.35987755982988)*0.000003;
        double lng_bd = z*Math.cos(theta)+0.0065;
        double lat_bd = z*Math.sin(theta)+0.0060;
        returnZb[0]=lng_bd;
        returnZb[1]=lat_bd;
        return returnZb;
    }

}
