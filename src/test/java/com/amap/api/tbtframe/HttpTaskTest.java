/*
 * Checks that the frame's HTTP requests reach a local MockWebServer and that each outcome is
 * stored back in the engine. The outcome is polled through awaitState, since the request completes
 * on another thread. The server answers the enqueued responses in order: first a body, then a 500.
 */
package com.amap.api.tbtframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.amap.api.navi.NaviController;
import com.autonavi.tbt.TBT;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The engine's HTTP requests, made through the FrameForTbt that NaviController hands to it.
@RunWith(RobolectricTestRunner.class)
public class HttpTaskTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Each test instance builds its own controller and takes that controller's engine.
     */
    private final TBT engine = new NaviController(RuntimeEnvironment.getApplication()).getEngine();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private Integer awaitState(int connectId) throws InterruptedException {
        // Polls every 10 ms, up to 500 times, so for about 5 s, until the engine holds a state for
        // that connection; returns null if none arrives.
        for (int i = 0; i < 500 && engine.getNetRequestState(connectId) == null; i++) {
            Thread.sleep(10);
        }
        return engine.getNetRequestState(connectId);
    }

    @Test
    public void answerAndFailureGoBackToTheEngine() throws Exception {
        server.enqueue(new MockResponse().setBody("route data"));
        server.enqueue(new MockResponse().setResponseCode(500));
        String url = server.url("/route").toString();

        // Connection 7 sends method 0 with a header line and a body, which the server records as a
        // POST carrying both.
        engine.getFrame().requestHttp(7, 5000, 0, url, "X-Key: k1", "q=1".getBytes(), 3);
        assertEquals(Integer.valueOf(1), awaitState(7));
        assertEquals("route data", new String(engine.getNetData(7)));
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("k1", request.getHeader("X-Key"));
        assertEquals("q=1", request.getBody().readUtf8());

        // Method 1, with no header or body, goes out as a GET; the 500 answer leaves state 2 and
        // no data.
        engine.getFrame().requestHttp(8, 5000, 1, url, null, null, 0);
        assertEquals(Integer.valueOf(2), awaitState(8));
        assertNull(engine.getNetData(8));
        assertEquals("GET", server.takeRequest().getMethod());
    }
}
