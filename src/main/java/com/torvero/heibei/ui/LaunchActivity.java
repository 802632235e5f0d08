/*
 * Runs the splash screen: it prepares the local HTML pages, checks the server for a newer page
 * bundle, and then opens the guide or the main page. initData compares the installed app version
 * with the one stored last time. On a change it copies and unzips the bundled html.zip before
 * asking for the page config; otherwise it asks straight away. handleH5Config downloads and unzips
 * a newer bundle when needed, and onStepReady counts finished steps, moving on once two have
 * reported and at least two seconds have passed. Any failure that reaches a subscriber's onError
 * shows a toast and closes the activity.
 */
package com.torvero.heibei.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;

import okhttp3.ResponseBody;

import com.google.gson.Gson;
import com.torvero.heibei.R;
import com.torvero.heibei.api.ApiClient;
import com.torvero.heibei.bean.H5Zip;
import com.torvero.heibei.common.ActivityContext;
import com.torvero.heibei.common.MyApplication;
import com.torvero.heibei.utils.CommonUtils;
import com.torvero.heibei.utils.DownloadUtils;
import com.torvero.heibei.utils.FileTasks;
import com.torvero.heibei.utils.LogUtils;
import com.torvero.heibei.utils.MediaUtils;
import com.torvero.heibei.utils.ToastUtils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import java.io.File;

public class LaunchActivity extends ActivityContext {
    /**
     * Time initData began, used to keep the splash visible for at least 2000 ms.
     */
    private long startTime;
    /**
     * True when the app version changed since the last launch, so the guide is opened next.
     */
    private boolean needGuide;
    /**
     * Counts finished start-up steps; the page moves on at 2, one from the permission check and
     * one from the page config.
     */
    private int readyCount ;
    private String htmlZipPath ;
    @Override
    public int getLayoutId() {
        return R.layout.act_launch;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    public void initView() {
        initToolbar();
    }

    @Override
    public void initData() {
        readyCount = 0 ;
        // If the permission is already held, that step counts as done now; otherwise it is counted
        // when the result for request 2003 arrives.
        if (MediaUtils.hasPermission(this)) {
            readyCount++ ;
        }

        // Path where the bundled zip lands after copying, read back by the unzip step.
        htmlZipPath = MyApplication.htmlDir + File.separator + "html.zip";
        startTime = System.currentTimeMillis();

        int lastVersion = MyApplication.contextHelper.getInt("LAST_VERSION");
        PackageInfo packageInfo = CommonUtils.getPackageInfo(context);//获取app版本信息
        needGuide = false;
        // A missing PackageInfo skips the first-run branch and only checks the server config.
        if (packageInfo!=null && packageInfo.versionCode != lastVersion) {
            lastVersion = packageInfo.versionCode;
            MyApplication.contextHelper.putInt("LAST_VERSION", lastVersion);
            needGuide = true;
            // After an upgrade the stored page version is reset to a fixed baseline, so any server
            // bundle newer than it is downloaded over the freshly copied one.
            preferences.putInt("versionCode", 1227);//重置h5版本号
            // The server config is requested only from onCompleted of this chain, so a downloaded
            // update is unzipped after the bundled files.
            downloadHtmlZip() ;
        } else {
            requestH5Config() ;
        }
    }

    /**
     * 从assets复制h5压缩包并解压
     * */
    public void downloadHtmlZip() {
        // The copy runs first and its result is only logged; flatMap then unzips the copied file
        // into the same directory, all off the main thread.
        subscriptions.add(FileTasks.copyAssetsToSdcard(this, "html.zip", MyApplication.htmlDir)
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        LogUtils.log(s + " html.zip");
                    }
                })
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String s) {
                        return FileTasks.unzipFile(new File(htmlZipPath), MyApplication.htmlDir);
                    }
                }).doOnNext(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        LogUtils.log(s + " html.zip");
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        LogUtils.log("初始化本地资源完成");
                        requestH5Config();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.log("初始化本地资源失败");
                        ToastUtils.showToast(context, "初始化本地资源失败！");
                        // Without the local pages start-up cannot continue, so the splash closes.
                        finish();
                    }

                    @Override
                    public void onNext(String result) {
                    }
                })
        );
    }

    public void requestH5Config() {
        subscriptions.add(
                ApiClient.getInstance().request(getResources().getString(R.string.API_LAUNCH_REQUESTH5))//h5下载
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<String>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                LogUtils.w(e.toString());
                                ToastUtils.showToast(context, "网络接口抛锚！退出应用");
                                // A failed config request also ends start-up.
                                finish();
                            }

                            @Override
                            public void onNext(String json){
                                handleH5Config(json);
                            }

                        })
        );
    }

    public void handleH5Config(String json){
        final H5Zip config = new Gson().fromJson(json,H5Zip.class);
        // For example, a stored version of 5 and a server version of 6 trigger a download; an
        // equal or lower server version goes straight to onStepReady.
        if (Integer.valueOf(config.getVersion()) > preferences.getInt("versionCode")) {
            // The file the download is written to and later unzipped from, obtained from
            // DownloadUtils using the URL and the html directory.
            final File zipFile =DownloadUtils.getDownloadFile(config.getUrl(),MyApplication.htmlDir);
            subscriptions.add(ApiClient.getInstance().download(config.getUrl())
                    .flatMap(new Func1<ResponseBody, Observable<String>>() {
                        @Override
                        public Observable<String> call(ResponseBody body) {
                            return FileTasks.downloadFile(body, zipFile);
                        }
                    }).flatMap(new Func1<String, Observable<String>>() {
                        @Override
                        public Observable<String> call(String s) {
                            return FileTasks.unzipFile(zipFile, MyApplication.htmlDir);
                        }
                    }).doOnNext(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            LogUtils.log(s + " web.zip");
                            // stored once the pages are unzipped, so a failed download is tried again
                            preferences.putInt("versionCode",Integer.valueOf(config.getVersion()));
                        }
                    }).onErrorReturn(new Func1<Throwable,String>() {
                        @Override
                        public String call(Throwable e) {
                            LogUtils.e("responseH5：" + e.getMessage());
                            return e.getMessage();
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {
                            LogUtils.log("下载解压html完成");
                            onStepReady();
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtils.w(e.toString());
                            ToastUtils.showToast(context, "初始化抛锚！");
                            finish();
                        }

                        @Override
                        public void onNext(String s) {
                        }
                    }));

        } else {
            LogUtils.w("html没有更新");
            onStepReady();
        }
    }

    /**
     * 准备的步骤
     */
    public void onStepReady() {
        readyCount++ ;
        // The check is for exactly 2, so any later call does not open a page a second time.
        if (readyCount == 2) {
            long elapsed = System.currentTimeMillis() - startTime;
            // If both steps finish 700 ms after start, the handler waits the remaining 1300 ms
            // before moving on.
            if (elapsed >= 2000) {
                gotoNextPage();
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gotoNextPage();
                    }
                }, 2000 - elapsed);
            }
        }
    }


    public void gotoNextPage() {
        // The guide is chosen only on the first launch of a new app version.
        if (needGuide) {
            openPage(GuideActivity.class);
        } else {
            openPage(MainActivity.class);
        }
        finish();
    }


    @Override
    public void onViewClick(View view) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // The step is counted whether the permission was granted or refused, so a refusal does
            // not hold up start-up.
            case 2003://定位权限返回
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 授权成功
                    LogUtils.w("获取定位权限成功1");
                }
                onStepReady();
                break;
        }
    }

}
