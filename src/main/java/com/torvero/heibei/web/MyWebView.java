/*
 * A WebView that connects its pages to native app features through a JavaScript bridge and reports
 * page loading back to its host. The host first calls bindActivity or bindFragment, which stores
 * the host and the shared ContextHelper store and then runs setupWebView to apply settings and
 * register every named bridge handler. Handlers read the activity and fragment fields when called,
 * preferring the activity for loading, navigation and finishing. Stored token and key/value reads
 * and writes are limited to pages under the app's own html folder by isOwnPage. The public send
 * methods call named handlers inside the page, and PageStateClient turns load events into
 * LoadingListener callbacks.
 */
package com.torvero.heibei.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.bridge.js.core.BridgeView;
import com.bridge.js.core.BridgeViewClient;
import com.bridge.js.core.MessageHandler;
import com.bridge.js.core.ResponseCallback;
import com.torvero.heibei.R;
import com.torvero.heibei.common.ActivityContext;
import com.torvero.heibei.common.BaseFragment;
import com.torvero.heibei.common.MyApplication;
import com.torvero.heibei.ui.LoginWebActivity;
import com.torvero.heibei.ui.MainActivity;
import com.torvero.heibei.ui.b.IndexFragment;
import com.torvero.heibei.ui.qrcode.QrcodeActivity;
import com.torvero.heibei.utils.AppConfig;
import com.torvero.heibei.utils.CommonUtils;
import com.torvero.heibei.utils.ContextHelper;
import com.torvero.heibei.utils.LocationHelper;
import com.torvero.heibei.utils.LogUtils;
import com.torvero.heibei.utils.ToastUtils;
import com.torvero.heibei.view.pulltorefreshlibrary.PullToRefreshBase;
import com.torvero.heibei.web.bridge.CallHandler;
import com.torvero.heibei.web.bridge.ImageHandler;
import com.torvero.heibei.web.bridge.NavigationHandler;
import com.torvero.heibei.web.bridge.PayHandler;
import com.torvero.heibei.web.bridge.ShareHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

public class MyWebView extends BridgeView {

	/**
	 * Exactly one of activity and fragment is normally set, depending on which bind method ran;
	 * handlers that check both fall back from activity to fragment.
	 */
	private ActivityContext activity;
	private BaseFragment fragment;
	private ContextHelper cache;
	/**
	 * Set by onReceivedError and cleared by onPageStarted, so a load that failed does not also
	 * report success when onPageFinished arrives.
	 */
	private boolean pageError;

	private LoadingListener loadingListener;

	/**
	 * Receives load results from PageStateClient and page titles from the chrome client; any
	 * callback is skipped while no listener is set.
	 */
	public interface LoadingListener {

		public void onLoadFinished();

		public void onTitleReceived(String title);

		public void onLoadError(String message);

	}

	/**
	 * Must run before the page uses the bridge, because handlers only exist after setupWebView;
	 * calling both bind methods registers the handlers twice with the host fields at that moment.
	 */
	public void bindActivity(ActivityContext activity) {
		this.activity = activity;
		cache = MyApplication.contextHelper;
		setupWebView();
	}

	public void bindFragment(BaseFragment fragment) {
		this.fragment = fragment;
		cache = MyApplication.contextHelper;
		setupWebView();
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// WebView setting
	public void setupWebView() {

		// Network images stay on, form data is not saved, DOM storage is on, and LOAD_NO_CACHE
		// loads pages from the network rather than the HTTP cache.
		WebSettings settings = this.getSettings();
		settings.setBlockNetworkImage(false);
		settings.setDatabaseEnabled(false);
		settings.setSaveFormData(false);
		settings.setAllowFileAccess(true);
		settings.setDomStorageEnabled(true);
		settings.setAppCacheEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setAppCachePath(CommonUtils.getCachePath(getContext()));

		// Returning true consumes the long press, so the WebView's own long-press handling does
		// not run.
		this.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});

		this.setWebViewClient(new PageStateClient(this));

		this.setWebChromeClient(new WebChromeClient() {

			//此方法获取当前网页的标题
			@Override
			public void onReceivedTitle(WebView view, String title) {
				if (loadingListener != null) {
					loadingListener.onTitleReceived(title);
				}
			}
		});

		// Only shows a toast with the raw data; the callback is never answered.
		registerHandler("functionOpen", new MessageHandler() {
			@Override
			public void handle(String data, ResponseCallback function) {
				Toast.makeText(getContext(), "网页在打开你的下载文件预览" + data, Toast.LENGTH_SHORT).show();
			}
		});


		registerHandler("getUrl", new MessageHandler() {

			@Override
			public void handle(String data, ResponseCallback function) {
				LogUtils.log("getUrl handler: " + data);

				JSONObject json = parseJson(data);
				String targetUrl = null;

				// A url without an http: or https: prefix is treated as relative to
				// AppConfig.baseUrl, e.g. "shop/list.html" becomes baseUrl + "/shop/list.html";
				// unparsable data gives the empty string, which openUrl then ignores.
				if (json != null && json.has("url")) {
					if (!json.optString("url").startsWith("http:") && !json.optString("url").startsWith("https:"))
						targetUrl = AppConfig.baseUrl + "/" + json.optString("url");
					else
						targetUrl = json.optString("url");
				} else {
					targetUrl = json != null ? json.optString("url") : "";
				}

				openUrl(targetUrl);

				// Opening the changeResult page also closes the current screen, but finishActivity
				// does nothing when the view is bound to a fragment.
				if (targetUrl.startsWith(AppConfig.baseUrl + "/changeResult.html")) {
					finishActivity();
				}

			}
		});

		// Same URL resolution as getUrl, but the new WebActivity is asked for a translucent
		// toolbar.
		registerHandler("getUrlNoNaviBar", new MessageHandler() {

			@Override
			public void handle(String data, ResponseCallback function) {
				LogUtils.log("getUrlNoNaviBar handler: " + data);

				JSONObject json = parseJson(data);
				String targetUrl = null;

				if (json != null && json.has("url")) {
					if (!json.optString("url").startsWith("http:") && !json.optString("url").startsWith("https:"))
						targetUrl = AppConfig.baseUrl + "/" + json.optString("url");
					else
						targetUrl = json.optString("url");
				} else {
					targetUrl = json != null ? json.optString("url") : "";
				}

				openWebActivity(targetUrl, true);
				if (targetUrl.startsWith(AppConfig.baseUrl + "/changeResult.html")) {
					finishActivity();
				}
			}
		});

		registerHandler("loginPage", new MessageHandler() {

			@Override
			public void handle(String data, ResponseCallback function) {
				openActivity(LoginWebActivity.class);
			}
		});

		registerHandler("loginSuccess", new MessageHandler() {
			@Override
			public void handle(String data, ResponseCallback function) {
				// Login data is stored only when the request comes from a bundled page; from any
				// other page the message is ignored.
				if (!isOwnPage())
					return;
				try {
					JSONObject obj = parseJson(data);
					if (obj == null)
						return;

					if (obj.has("token")) {
						cache.putString("token", obj.optString("token"));
					}
					if (obj.has("avatar_url")) {
						cache.putString("AVATAR_URL", obj.optString("avatar_url"));
					}
					if(obj.has("level")){
						cache.putString("LEVEL_USER",obj.optString("level"));
					}
					// The push alias is "hb_" plus the uid with sequence 1, e.g. uid 42 gives
					// "hb_42"; this reads activity, so it needs the activity binding.
					if(obj.has("uid")){
						JPushInterface.setAlias(activity.getApplicationContext(),1,"hb_"+obj.optString("uid"));
						LogUtils.log("alias = hb_"+obj.optString("uid"));
					}
					// MainActivity is opened whether or not any of the optional fields were
					// present.
					openActivity(MainActivity.class);
					LogUtils.log("loginSuccess handler");

				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.showToast(getContext(), "登录数据错误");
				}
			}
		});

		registerHandler("logout", new MessageHandler() {

			@Override
			public void handle(String data, ResponseCallback function) {
				// Clears the same three keys loginSuccess writes and removes the push alias with
				// the same sequence number 1 before returning to MainActivity.
				if (!isOwnPage())
					return;

				cache.remove("token");
				cache.remove("AVATAR_URL");
				cache.remove("LEVEL_USER");
				JPushInterface.deleteAlias(getContext(),1);
				openActivity(MainActivity.class);

				LogUtils.log(getClass(), "登出成功，remove token");
			}
		});

		registerHandler("alert", new MessageHandler() {

			@Override
			public void handle(String data, ResponseCallback function) {
				LogUtils.log("alert handler: " + data);

				JSONObject json = parseJson(data);
				if (json!=null&& json.has("alert")) {
					ToastUtils.showToast(getContext(), json.optString("alert"));
				}
			}
		});

		registerHandler("getToken", new MessageHandler() {

			@Override
			public void handle(String data, ResponseCallback function) {
				// From any other page the callback is never invoked, so the page gets no answer
				// rather than an empty one.
				if (isOwnPage())
					function.onResponse(cache.getString("token"));
			}
		});
		//回主界面
		registerHandler("backHome", new MessageHandler() {

			@Override
			public void handle(String data, ResponseCallback function) {
				openActivity(MainActivity.class);
			}
		});
		//显示进度
		registerHandler("loading", new MessageHandler() {

			@Override
			public void handle(String data, ResponseCallback function) {
				JSONObject json = parseJson(data);
				// With an "info" field the loader shows that text; with unparsable data the plain
				// loader is shown.
				if (activity != null) {
					if (json != null) {
						activity.showLoading(true, json.optString("info"));
					} else {
						activity.showLoading(true);
					}
				} else if (fragment != null) {
					if (json != null) {
						fragment.showLoading(true, json.optString("info"));
					} else {
						fragment.showLoading(true);
					}
				}
			}
		});
		//关闭进度
		registerHandler("loadingClose", new MessageHandler() {
			@Override
			public void handle(String data, ResponseCallback function) {
				LogUtils.log("loadingClose");
				if (activity != null) {
					activity.hideLoading();
				} else if (fragment != null) {
					fragment.hideLoading();
				}
			}
		});
		//关闭窗口
		registerHandler("closeWindow", new MessageHandler() {

			@Override
			public void handle(String data, ResponseCallback function) {
				finishActivity();
			}
		});
		//获取一个缓存值
		registerHandler("getCahce", new MessageHandler() {

			@Override
			public void handle(String data, ResponseCallback function) {
				JSONObject json = parseJson(data);
				// These three cache handlers share the own-page check and require a "key" field;
				// without it nothing is read, written or removed.
				if (isOwnPage() && json != null && json.has("key")) {
					LogUtils.log("getCahce , " + cache.getString(json.optString("key")));
					function.onResponse(cache.getString(json.optString("key")));
				}
			}
		});
		//保存一个缓存值
		registerHandler("setCahce", new MessageHandler() {

			@Override
			public void handle(String data, ResponseCallback function) {

				LogUtils.log("setCahce : " + data);
				JSONObject json = parseJson(data);
				if (isOwnPage() && json != null && json.has("key") && json.has("value")) {
					// Saving the key "city" also updates the fragment's city label before storing
					// the value.
					if (json.optString("key").equals("city") && fragment != null && fragment.cityText != null)
						fragment.cityText.setText(json.optString("value"));

					cache.putString(json.optString("key"), json.optString("value"));
				}
			}

		});
		//删除一个缓存值
		registerHandler("removeCahce", new MessageHandler() {

			@Override
			public void handle(String data, ResponseCallback function) {
				JSONObject json = parseJson(data);
				if (isOwnPage() && json != null && json.has("key")) {
					cache.remove(json.optString("key"));
				}
			}
		});
		//打开二维码扫描页面
		registerHandler("scanQRCode", new MessageHandler() {

			@Override
			public void handle(String data, ResponseCallback function) {
				// This view is put into the application cache under S_SCAN_QRCODE before
				// QrcodeActivity starts; in the fragment case the host activity must be an
				// ActivityContext.
				if (activity != null) {
					activity.getApp().putCache("S_SCAN_QRCODE", MyWebView.this);
				} else if (fragment != null) {
					((ActivityContext) fragment.getActivity()).getApp().putCache("S_SCAN_QRCODE", MyWebView.this);
				}
				openActivity(QrcodeActivity.class);
			}
		});
		//刷新webview
		registerHandler("reloadWindow", new MessageHandler() {

			@Override
			public void handle(String data, ResponseCallback function) {

				// Reloads by loading the current URL again rather than calling reload.
				loadUrl(getUrl());
			}
		});
		//搜索内容
		registerHandler("searchContent", new MessageHandler() {

			@Override
			public void handle(String data, ResponseCallback function) {

				JSONObject json = parseJson(data);
				if (json != null && json.has("keyword")) {
					// The keyword is stored in the application cache under S_SEARCH_RESULT.
					activity.getApp().putCache("S_SEARCH_RESULT", json.optString("keyword"));
				}
			}
		});
		//开启刷新
		registerHandler("openRefresh", new MessageHandler() {

			@Override
			public void handle(String data, ResponseCallback function) {
				LogUtils.log("openRefresh");

				// Unlike loading, the refresh handlers have no else branch, so both
				// pull-to-refresh views change when both hosts are set.
				if (activity != null) {
					activity.refreshWebView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				if (fragment != null) {
					fragment.refreshWebView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			}
		});
		//关闭刷新
		registerHandler("closeRefresh", new MessageHandler() {
			@Override
			public void handle(String data, ResponseCallback function) {
				if (activity != null) {
					activity.refreshWebView.setMode(PullToRefreshBase.Mode.DISABLED);
				}
				if (fragment != null) {
					fragment.refreshWebView.setMode(PullToRefreshBase.Mode.DISABLED);
				}
			}
		});
		//结束刷新
		registerHandler("endRefresh", new MessageHandler() {

			@Override
			public void handle(String data, ResponseCallback function) {
				if (activity != null) {
					activity.refreshWebView.onRefreshComplete();
				}
				if (fragment != null) {
					fragment.refreshWebView.onRefreshComplete();
				}
			}
		});

		registerHandler("isShops", new MessageHandler() {

			@Override
			public void handle(String data, ResponseCallback function) {
				JSONObject json = parseJson(data);
				// A "data" value of 1 selects the ic_shopping icon; any other value, a missing
				// field or unparsable data selects b1_shopping.
				if(json!=null&&json.has("data")&&json.optInt("data")==1){
					((IndexFragment)fragment).onStatusChanged(R.mipmap.ic_shopping);
				}else{
					((IndexFragment)fragment).onStatusChanged(R.mipmap.b1_shopping);
				}
			}
		});

		registerHandler("getPicturesFromAlbum", new MessageHandler() {

			@Override
			public void handle(String data, ResponseCallback function) {
				if (activity != null) {
					JSONObject json = parseJson(data);
					((WebActivity)activity).authType = json != null ? json.optInt("auth_type", 3) : 3;
					((WebActivity)activity).openImagePicker();
				} else if (fragment != null) {
					fragment.initPhotoPicker();
				}
			}
		});
		registerHandler("asyncFetchLocationInfo", new MessageHandler() {

			@Override
			public void handle(String data, ResponseCallback function) {
				LogUtils.log("asyncFetchLocationInfo");
				// Here the fragment is preferred over the activity, and it is passed both as the
				// helper's owner and as the second startLocation argument.
				if (fragment != null) {
					LocationHelper.getInstance(getContext(),fragment).startLocation(null, fragment);
				} else if (activity != null) {
					LocationHelper.getInstance(getContext(),activity).startLocation(null, activity);
				}
			}
		});
		registerHandler("getCity", new MessageHandler() {

			@Override
			public void handle(String data, ResponseCallback function) {
				// getCity and getExCenter answer without the own-page check, returning the stored
				// "city" and "city_id" values.
				function.onResponse(cache.getString("city"));
			}
		});
		registerHandler("getExCenter", new MessageHandler() {

			@Override
			public void handle(String data, ResponseCallback function) {
				function.onResponse(cache.getString("city_id"));
			}
		});

		// These handlers receive the activity and fragment values current at setup time, so
		// binding later does not update them.
		registerHandler("imageBrowse", new ImageHandler(activity, fragment));
		registerHandler("telephone", new CallHandler(activity, fragment));
		registerHandler("openNavi", new NavigationHandler(getContext()));
		registerHandler("alipay", new PayHandler(activity, fragment));
        registerHandler("share", new ShareHandler(activity, this));
	}

	/**
	 * Inner class so it can set pageError and reach loadingListener; the bridge work itself stays
	 * in BridgeViewClient through the super calls.
	 */
	class PageStateClient extends BridgeViewClient {

		public PageStateClient(BridgeView webView) {
			super(webView);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			LogUtils.log("onReceivedError : " + errorCode);

			pageError = true;
			if (loadingListener != null) {
				// The listener gets a fixed app string rather than the WebView's error
				// description.
				loadingListener.onLoadError(getResources().getString(R.string.API_FLAG_NO_RESPONSE));
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Fires only if no error was seen since the last onPageStarted.
			if (!pageError && loadingListener != null) {
				loadingListener.onLoadFinished();
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			pageError = false;
		}
	}

	/**
	 * 发送消息
	 */

	public void submitOrder() {
		LogUtils.log(getClass(), "submit");
		callHandler("submit", "", null);
	}

	public void notifyShareSuccess(){
        callHandler("share_success","",null);
    }

	/**
	 * 发送购物车参数
	 */
	public void sendCartUrl(String param) {
		callHandler("getCartUrl", param, null);
	}

	/**
	 * 发送定位信息
	 * 
	 * @param locationInfo
	 */
	public void sendLocationInfo(String locationInfo) {
		LogUtils.log("returnLocationInfo info = " + locationInfo);
		// When the page answers returnLocationInfo, the order data request getAllData is sent
		// right after.
		callHandler("returnLocationInfo", locationInfo, new ResponseCallback() {

			@Override
			public void onResponse(String data) {
				getOrderData();
			}
		});
	}
	
	/**
	 * 发送离线下载html命令
	 */
	public void notifyDownloadHtml(){
		callHandler("downReloadHtml", "", null);
	}

	/**
	 * 获取订单界面前端的数据
	 */
	public void getOrderData() {
		callHandler("getAllData", "", null);
	}

	/**
	 * Returns null instead of throwing when the data is not a JSON object or raises
	 * NullPointerException, so every caller checks for null.
	 */
	public static JSONObject parseJson(String data) {
		JSONObject json;
		try {
			json = new JSONObject(data);
		} catch (JSONException | NullPointerException e) {
			e.printStackTrace();
			json = null;
		}
		return json;
	}

	/**
	 * Only the app's own pages, in the html folder, may read or change the stored token and
	 * values.
	 */
	private boolean isOwnPage() {
		String url = getUrl();
		try {
			return url != null && url.startsWith("file://") && new File(Uri.parse(url).getPath()).getCanonicalPath()
					.startsWith(new File(MyApplication.htmlDir).getCanonicalPath() + File.separator);
		} catch (IOException e) {
			// A path that cannot be resolved counts as not own.
			return false;
		}
	}

	public void openUrl(String url) {
		openWebActivity(url, false);
	}

	public void openWebActivity(String url, boolean isTranslucentToolbar) {
		if (url.startsWith("file://") || url.startsWith("http://")) {
			LogUtils.log(url);
			Bundle bundle = new Bundle();
			// The URL travels under C_FLAG and the toolbar choice under ISTRANSLUCENTTOOLBAR
			// inside the bundle that launchActivity adds as TAG_BUNDLE.
			bundle.putString("C_FLAG", url);
			bundle.putBoolean("ISTRANSLUCENTTOOLBAR", isTranslucentToolbar);
			openActivityWithBundle(WebActivity.class, bundle);
		}
	}

	public void finishActivity() {
		if (activity != null) {
			activity.finish();
		}
	}

	protected void openActivity(Class<?> pClass) {
		launchActivity(null, pClass, null);
	}

	protected void openActivityWithBundle(Class<?> pClass, Bundle bundle) {
		launchActivity(null, pClass, bundle);
	}

	/**
	 * Both callers pass a null intent, so a new one is always built here; LAST_ACT carries the
	 * simple class name of this view.
	 */
	private void launchActivity(Intent intent, Class<?> pClass, Bundle bundle) {
		if (intent == null) {
			intent = new Intent();
		}
		if (bundle != null) {
			intent.putExtra("TAG_BUNDLE", bundle);
		}
		intent.putExtra("LAST_ACT", this.getClass().getSimpleName());
		intent.setClass(getContext(), pClass);

		// The activity is preferred; with neither host bound nothing starts, and the fragment case
		// expects the fragment to be attached to an activity.
		if (activity != null) {
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		} else if (fragment != null) {
			fragment.getActivity().startActivity(intent);
			fragment.getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		}
	}

	public void setLoadingListenter(LoadingListener listener) {
		loadingListener = listener;
	}
}
