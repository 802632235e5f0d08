/*
 * Drives ScanBusinessActivity under Robolectric and checks it through the intents it starts and
 * whether it is finishing. Each scan button must open QrcodeActivity with its own scan type in the
 * TAG_BUNDLE extra and leave the screen open. Both the close button and the background layout must
 * finish it.
 */
package com.torvero.heibei.ui;

import static org.junit.Assert.*;

import android.content.Intent;

import com.torvero.heibei.AppTestBase;
import com.torvero.heibei.R;
import com.torvero.heibei.ui.qrcode.QrcodeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ScanBusinessActivityTest extends AppTestBase {

    @Test
    public void scanButtonsOpenTheScannerWithTheirType() throws Exception {
        ScanBusinessActivity activity = Robolectric.buildActivity(ScanBusinessActivity.class).setup().get();
        click(activity.findViewById(R.id.scan_exchange));
        Intent exchange = nextStarted();
        click(activity.findViewById(R.id.scan_caibei));
        Intent caibei = nextStarted();
        assertEquals(QrcodeActivity.class.getName(), exchange.getComponent().getClassName());
        assertEquals("SCAN_EXCHANGE", exchange.getBundleExtra("TAG_BUNDLE").getString("SCAN_TYPE"));
        assertEquals("SCAN_CAIBEI", caibei.getBundleExtra("TAG_BUNDLE").getString("SCAN_TYPE"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void closeAndBackgroundClose() throws Exception {
        // A fresh activity is built for each id, because the first click already finishes the one
        // it hits.
        for (int id : new int[]{R.id.scan_close, R.id.main_layout}) {
            ScanBusinessActivity activity = Robolectric.buildActivity(ScanBusinessActivity.class).setup().get();
            click(activity.findViewById(id));
            assertTrue(activity.isFinishing());
        }
    }
}
