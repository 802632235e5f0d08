/*
 * Shows a full-screen, three-page image guide built in code and sends the user to the main page
 * when they leave it. initView creates the GuideView and its enter button, and initData fills the
 * pages, wires the pager listeners and starts the view. The user leaves the guide either by
 * tapping the button, which shows only on the third page, or by swiping left on that page, and
 * both paths go through enterMain.
 */
package com.torvero.heibei.ui;

import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.torvero.heibei.R;
import com.torvero.heibei.common.ActivityContext;
import com.torvero.heibei.view.GuideView;

/**
 * @description 引导页面
 */
public class GuideActivity extends ActivityContext {

    private GuideView guideView;
    private Button enterButton;
    private boolean hasEntered = false;
    /**
     * X of the first touch in a swipe on the last page; 0 means no swipe is being tracked.
     */
    private float touchDownX;
    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    public int getLayoutId() {
        // No layout resource is used, because initView sets the GuideView itself as the content
        // view.
        return 0;
    }

    @Override
    public void initView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//透明状态栏
        //代码创建引导页控件
        guideView = new GuideView(context);
        guideView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(guideView);

        enterButton = new Button(context);
        enterButton.setText(R.string.enter);
        enterButton.setMinHeight(0);
        enterButton.setTextColor(getResources().getColor(R.color.white));
        enterButton.setBackgroundResource(R.drawable.btn_white_border_selector);
        int padding = getResources().getDimensionPixelSize(R.dimen.margin_normal);
        enterButton.setPadding(padding, padding / 2, padding, padding / 2);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The status bar is made translucent above, so on these versions the button is pushed
            // below it.
            layoutParams.topMargin = getStatusBarHeight() + padding;
        } else {
            layoutParams.topMargin = padding;
        }

        layoutParams.rightMargin = padding;
        enterButton.setOnClickListener(this);
        enterButton.setMinimumHeight(0);
        guideView.addView(enterButton, layoutParams);
        guideView.init();
        // Hidden until the pager reports the third page as selected.
        enterButton.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        guideView.addGuideImage(R.mipmap.def_guide1);
        guideView.addGuideImage(R.mipmap.def_guide2);
        guideView.addGuideImage(R.mipmap.def_guide3);
        guideView.getViewPager().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the last of the three pages, index 2, watches for a swipe past its end.
                if(guideView.getPostion()==2){
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_MOVE:
                            // Down and move both land here, so the first event of the gesture sets
                            // the start point and later moves leave it alone.
                            if (touchDownX == 0) {
                                touchDownX = event.getX();
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            // This is positive when the finger moved left: down at 300 and up at
                            // 250 gives 50, which is over the 10 pixel threshold and opens the
                            // main page.
                            float moveX = touchDownX - event.getX();
                            touchDownX = 0;

                            if (moveX > 10) { // 边界滚动进入主页面
                                enterMain();
                            }
                            break;
                    }
                }

                // Returning false lets the pager still handle the touch as a normal swipe.
                return false;
            }
        });
        guideView.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Ties the button to the last page: it shows at index 2 and is gone again when the
                // user swipes back.
                enterButton.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
        guideView.start();

    }

    @Override
    public void onViewClick(View view) {
        enterMain();
    }

    private void enterMain() {
        // Finishing after opening the main page keeps Back from returning to the guide.
        openPage(MainActivity.class);
        finish();
    }

}
