/*
 * A full-screen guide built from image resources. addGuideImage collects ImageViews, init puts the
 * pager at index 0 so that views added before it draw on top, and start hands the collected list
 * to the pager, which shows the images in order from the first. The adapter reads the same list
 * object, so the images should be added before start.
 */
package com.torvero.heibei.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The guide's pages: one full-screen image each in a ViewPager, below the views added on top.
 */
public class GuideView extends RelativeLayout {
    private final ViewPager viewPager;
    private final List<ImageView> images = new ArrayList<>();

    public GuideView(Context context) {
        super(context);
        // The pager is created here but joins the layout only in init(), so init must run for it
        // to show.
        viewPager = new ViewPager(context);
    }

    /** Puts the pager below the views added so far. */
    public void init() {
        // Index 0 is the bottom of the drawing order; views added earlier move up one place and
        // draw over the pager.
        addView(viewPager, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void addGuideImage(int resId) {
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageResource(resId);
        images.add(image);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public int getPostion() {
        return viewPager.getCurrentItem();
    }

    /** Shows the images added, from the first. */
    public void start() {
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The same ImageView is reused each time its page comes back; destroyItem detaches
                // it first, so it never has two parents.
                container.addView(images.get(position));
                return images.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }
}
