package com.amap.api.navi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

// Runs NaviDemo where a main Looper exists: mvn -B -o test -Dtest=NaviDemoLauncher
@RunWith(RobolectricTestRunner.class)
public class NaviDemoLauncher {
    @Test
    public void run() {
        NaviDemo.run(RuntimeEnvironment.getApplication());
        ShadowLooper.idleMainLooper();
    }
}
