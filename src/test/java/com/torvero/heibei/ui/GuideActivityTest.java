/*
 * Opens the guide screen and checks the two ways of leaving it for the main screen: the enter
 * button on the last page, or a swipe past that page. open finds the pager and the Button among
 * the guide view's children. swipe feeds a down event and an up event straight to the pager's
 * touch listener.
 */
package com.torvero.heibei.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.torvero.heibei.AppTestBase;
import com.torvero.heibei.view.GuideView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GuideActivityTest extends AppTestBase {
    private GuideActivity activity;
    private ViewPager pager;
    private Button enter;

    private void open() {
        activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        GuideView guide = (GuideView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        pager = guide.getViewPager();
        for (int i = 0; i < guide.getChildCount(); i++) {
            // If there are several Buttons, the last one found is kept.
            if (guide.getChildAt(i) instanceof Button) enter = (Button) guide.getChildAt(i);
        }
    }

    @Test
    public void enterButtonShowsOnLastPageAndOpensMain() throws Exception {
        open();
        assertEquals(3, pager.getAdapter().getCount());
        // The button is hidden on pages 0 and 1 and shown on page 2, and it switches back when the
        // page changes.
        assertEquals(View.GONE, enter.getVisibility());
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, enter.getVisibility());
        pager.setCurrentItem(1);
        assertEquals(View.GONE, enter.getVisibility());
        pager.setCurrentItem(2);
        click(enter);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The guide finishes itself as it opens the main screen.
        assertTrue(activity.isFinishing());
    }

    private void swipe(float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        View.OnTouchListener listener = shadowOf(pager).getOnTouchListener();
        // Both events go to the listener directly, 50 ms apart at y 100, so the pager's own
        // scrolling takes no part.
        listener.onTouch(pager, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        listener.onTouch(pager, MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    @Test
    public void swipePastTheLastPageOpensMain() {
        open();
        pager.setCurrentItem(2);
        // A rightward swipe on the last page, from x 100 to 300, starts nothing, while the
        // leftward one, from 300 to 100, opens the main screen.
        swipe(100, 300);
        assertNull(nextStarted());
        swipe(300, 100);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
