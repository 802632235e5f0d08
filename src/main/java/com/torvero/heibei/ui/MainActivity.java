/*
 * Hosts the four main tabs as fragments in one container, switched by the bottom navigation group,
 * and offers a scan button. The order of the fragment list is the tab index: a navigation view's
 * tag gives the index, switchTab looks it up in the list, and switchFragment hides the old
 * fragment and adds or shows the new one. On a later tab, Back returns to the first tab. On the
 * first tab it takes two presses within two seconds to exit.
 */
package com.torvero.heibei.ui;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.torvero.heibei.R;
import com.torvero.heibei.common.ActivityContext;
import com.torvero.heibei.common.BaseFragment;
import com.torvero.heibei.ui.b.BusinessFragment;
import com.torvero.heibei.ui.b.ExchangeFragment;
import com.torvero.heibei.ui.b.IndexFragment;
import com.torvero.heibei.ui.b.UserInfoFragment;
import com.torvero.heibei.utils.LogUtils;
import com.torvero.heibei.utils.ToastUtils;
import com.torvero.heibei.view.NavGroup;
import com.torvero.heibei.view.NavView;

import java.util.ArrayList;
import java.util.List;

/**
 * @title 主界面
 */
public class MainActivity extends ActivityContext implements AMapLocationListener, NavGroup.OnCheckedChangeListener{
    private NavGroup navGroup;  //导航
    /**
     * Index 0 is the business fragment shown first, followed by the index, exchange and user info
     * fragments; the tags on the navigation views must use the same positions.
     */
    private List<BaseFragment> fragments; //多个fragement
    private IndexFragment categoryFragment;
    private BusinessFragment homeFragment;
    /**
     * Starts at 0 to match the fragment added in initData.
     */
    private int currentIndex ;//当前下标

    @Override
    public int getLayoutId() {
        return R.layout.act_main;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    public void initView() {
        initToolbar();
        navGroup = (NavGroup) findView(R.id.main_groupFooter);
        navGroup.setOnCheckedChangeListener(this);
        bindClick(R.id.main_scan);
    }

    @Override
    public void initData() {

        //初始化Fragment
        if (fragments == null) {
            fragments = new ArrayList<>();
            categoryFragment = new IndexFragment();
            homeFragment = new BusinessFragment();
            fragments.add(homeFragment);
            fragments.add(categoryFragment);
            fragments.add(new ExchangeFragment());
            fragments.add(new UserInfoFragment());
        }

        //显示fragment页
        getSupportFragmentManager().beginTransaction()
                .add(R.id.main_flyContainer, fragments.get(0))
                .commit();
    }

    @Override
    public void onDataRefresh() {

    }


    @Override
    public void onViewClick(View view) {
        switch (view.getId()){
            case R.id.main_scan:
                openPage(ScanBusinessActivity.class);
                break;
        }
    }

    @Override
    public void onCheckedChanged(NavGroup group, NavView ctv, @IdRes int checkedId) {
        if (ctv.getTag() != null) {
            // The tag must be a number from 0 to 3; views without a tag are ignored.
            switchTab(Integer.parseInt(ctv.getTag().toString()));//获取底部菜单栏TAB的标记
        }
    }

    /**
     * 主界面底部菜单栏Tab转换
     * @param index 目标Tab下标
     */
    private void switchTab(int index) {
        // Selecting the current tab again does nothing, so no extra transaction is run.
        if (index != currentIndex) {//只处理tab下标变化时
            Fragment from = fragments.get(currentIndex);
            Fragment to = fragments.get(index);
            currentIndex = index;
            switchFragment(from, to);
        }
    }

    /**
     * 切换Fragment
     * @param from 从当前Fragment
     * @param to 到Fragment
     */
    public void switchFragment(Fragment from, Fragment to) {
        if (from == null || to == null) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // The first visit adds the fragment; later visits only show it and ask it to refresh its
        // data.
        if (!to.isAdded()) { // 判断下一fragment是否已经被添加过
            ft.hide(from).add(R.id.main_flyContainer, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
        } else {
            ft.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
            // The cast fails for a fragment that is not a BaseFragment; the error is only logged
            // and the switch still takes effect.
            try {
                ((BaseFragment) to).onDataRefresh();
            } catch (Exception e) {
                LogUtils.e("Fragment not extends BaseFragment!");
            }
        }

    }

    @Override
    public void onBackPressed() {
        // From any other tab Back moves to the first tab; only on the first tab does it count
        // toward exit.
        if (currentIndex == 0) {
            handleBackPress();
        }else {
            navGroup.setCheckedChildByPosition(0) ;
        }

    }

    /**
     * 处理双击退出程序
     * */
    boolean backPressedOnce = false;// 返回标识符
    @SuppressLint("HandlerLeak")
    Handler exitHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Clears the flag two seconds after the first press, which closes the window for a
            // second press.
            backPressedOnce = false;
        }
    };

    public void handleBackPress(){
        if (!backPressedOnce) {
            backPressedOnce = true;
            ToastUtils.showToast(context, "再按一次退出程序");
            exitHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            // A second press inside the 2000 ms window exits through the app manager.
            getAppManager().exit();
        }
    }

    @Override
    protected void onDestroy() {
        LogUtils.w(getClass().getSimpleName() + " 主页挂掉");
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        //获取经纬度定位信息
        if (aMapLocation.getErrorCode() == 0) {
            LogUtils.log(getClass(), aMapLocation.getLatitude() + "     " + aMapLocation.getLongitude());
        }
    }

}
