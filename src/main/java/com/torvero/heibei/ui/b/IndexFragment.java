/*
 * Shows the goods index web page in a web view that, unlike the sibling pages, can be pulled down
 * from the top to download it again. initViews adds a search bar to the toolbar once, with a
 * search field, city label, level badge and avatar, then assigns webView, which initWebView,
 * onRetry and onRefresh depend on. Each onStart reloads order data into the web view and repaints
 * the city, avatar and level from values read through helper. onStatusChanged lets other code swap
 * the right toolbar icon.
 */
package com.torvero.heibei.ui.b;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.torvero.heibei.R;
import com.torvero.heibei.common.ActivityContext;
import com.torvero.heibei.common.BaseFragment;
import com.torvero.heibei.ui.LoginWebActivity;
import com.torvero.heibei.utils.AppConfig;
import com.torvero.heibei.utils.CommonUtils;
import com.torvero.heibei.utils.LogUtils;
import com.torvero.heibei.utils.MediaUtils;
import com.torvero.heibei.view.pulltorefreshlibrary.PullToRefreshBase;
import com.torvero.heibei.web.MyWebView;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class IndexFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<MyWebView> {

    private String indexUrl;

    @Override
    protected boolean isToolbarTranslucent() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_web;
    }

    @Override
    public void initViews() {

        initSearchBar();
        refreshWebView = findViewInFragment(R.id.bridge_webview);
        webView = refreshWebView.getRefreshableView();
        refreshWebView.setOnRefreshListener(this);
        // PULL_FROM_START enables the pull-down gesture, which calls onRefresh on this fragment.
        refreshWebView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    public ImageView searchIcon;
    /**
     * Assigned only when initSearchBar first adds the bar; onStart writes to them on every start.
     */
    public ImageView avatarView, levelIcon;

    @SuppressLint("ClickableViewAccessibility")
    private void initSearchBar() {
        showTitle("");
        getTitleView().setVisibility(View.GONE);
        //获取searchBar,添加SearchBar
        final Toolbar toolbar = (Toolbar) getHeaderView();
        if (toolbar.findViewById(R.layout.in_index_search) == null) {
            // With a non-null root, View.inflate attaches the layout to the toolbar and returns
            // the toolbar. searchBar is therefore the toolbar, and the id set next marks it so the
            // check above finds it and skips inflating a second copy.
            final View searchBar = View.inflate(context, R.layout.in_index_search, toolbar);
            searchBar.setId(R.layout.in_index_search);

            final EditText edt = findView(searchBar, R.id.search_edit);
            Drawable drawable = getResources().getDrawable(R.mipmap.a1_search);
            int imgSize = CommonUtils.dp2px(context, 18.0F);
            // setCompoundDrawables uses the drawable's own bounds, so the icon is first sized to
            // 18dp converted to pixels.
            drawable.setBounds(0, 0, imgSize, imgSize);
            edt.setCompoundDrawables(drawable, null, null, null);

            MediaUtils.setupSearchInput((ActivityContext) getActivity(), edt);
            edt.setCursorVisible(false);
            edt.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // onTouch fires for each event of a gesture (down, moves, up), not once per
                    // tap, so the page opens on the first touch only.
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && !CommonUtils.isFastClick()) {
                        openWebPage(AppConfig.baseUrl + "/searchKeyword.html");
                    }
                    return true;
                }
            });
            //设置城市
            cityText = findView(searchBar, R.id.search_vLeft);
            cityText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openWebPage(AppConfig.baseUrl + "/chooseCity.html");
                }
            });

            //设置等级
            levelIcon = findView(searchBar, R.id.index_icon_level);
            //设置头像 或者去登录
            avatarView = findView(searchBar, R.id.index_icon);
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no stored token the avatar opens the login screen; once a token exists
                    // it opens the profile page.
                    if (CommonUtils.isEmpty(helper.getString("token"))) {
                        openPage(LoginWebActivity.class);
                    } else {
                        openWebPage(AppConfig.baseUrl + "/userInfo.html", true);
                    }
                }
            });
        }
    }

    /**
     * state is handed straight to setRightIcon, which the exchange page calls with a drawable
     * resource, so callers must pass a resource id here.
     */
    public void onStatusChanged(int state) {
        setRightIcon(state);
    }

    @Override
    public void initWebView() {
//        指定连接webview与fragment的中间类
        webView.bindFragment(this);
        webView.setLoadingListenter(new MyWebView.LoadingListener() {
            @Override
            public void onTitleReceived(String title) {
                showTitle(title);
            }

            @Override
            public void onLoadError(String url) {
                showLoading(false);
            }

            @Override
            public void onLoadFinished() {
                if (indexUrl.startsWith("http://")) {
                    hideLoading();
                }
            }
        });
        indexUrl = AppConfig.baseUrl + "/goodsIndex-new.html";
        // The loading view goes up before loadUrl, and the listener callbacks above react to the
        // outcome.
        showLoading(true);
        webView.loadUrl(indexUrl);
    }

    @Override
    public void onViewClick(View view) {

    }

    @Override
    protected void onRetry() {
        // Retry reloads the address stored by initWebView, so that method must have run first.
        showLoading(true);
        webView.loadUrl(indexUrl);
    }

    @Override
    public void onLeftClick() {

    }

    @Override
    public void onRightClick(View view) {

    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.log(this.getClass(), "onStart()");
        // Null until initViews has run.
        if (webView != null) {
            webView.getOrderData();
        }

        String city = this.helper.getString("city");
        // Only a non-empty stored city replaces the label text and adds a 16dp arrow on its right.
        if (CommonUtils.isNotEmpty(city)) {
            Drawable drawable = getResources().getDrawable(R.mipmap.city_bottom);
            drawable.setBounds(0, 0,
                    getResources().getDimensionPixelSize(R.dimen.dp16),
                    getResources().getDimensionPixelSize(R.dimen.dp16));
            cityText.setCompoundDrawables(null, null, drawable, null);
            cityText.setText(city);
        }

        String avatarUrl = this.helper.getString("AVATAR_URL");
        if (CommonUtils.isNotEmpty(avatarUrl)) {
            // Both branches apply the same circle crop, so a stored avatar and the bundled
            // default are rendered alike.
            Glide.with(context).load(avatarUrl)
                    .bitmapTransform(new CropCircleTransformation(Glide.get(context).getBitmapPool()))
                    .into(avatarView);
        } else {
            Glide.with(context).load(R.mipmap.icon_head_av)
                    .bitmapTransform(new CropCircleTransformation(Glide.get(context).getBitmapPool()))
                    .into(avatarView);
        }

        String levelUser = this.helper.getString("LEVEL_USER");
        // "0" through "5" select level_1 through level_6, so "2" shows level_3. An empty or
        // missing value gives level_1, and any other value keeps the current icon.
        if(CommonUtils.isNotEmpty(levelUser)){
            if(levelUser.equals("0")){
                levelIcon.setImageResource(R.mipmap.level_1);
            }else if(levelUser.equals("1")){
                levelIcon.setImageResource(R.mipmap.level_2);
            }else if(levelUser.equals("2")){
                levelIcon.setImageResource(R.mipmap.level_3);
            }else if(levelUser.equals("3")){
                levelIcon.setImageResource(R.mipmap.level_4);
            }else if(levelUser.equals("4")){
                levelIcon.setImageResource(R.mipmap.level_5);
            }else if(levelUser.equals("5")){
                levelIcon.setImageResource(R.mipmap.level_6);
            }
        }else{
            levelIcon.setImageResource(R.mipmap.level_1);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.log(this.getClass(), "onDestroy()");
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onRefresh(PullToRefreshBase<MyWebView> refreshView) {
        // Fired by the pull-down gesture; asks the web view to download its page again.
        webView.notifyDownloadHtml();
    }
}
