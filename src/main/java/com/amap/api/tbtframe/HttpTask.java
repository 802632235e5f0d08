/*
 * Performs a single blocking HTTP exchange on whichever thread calls run, so it belongs on a
 * worker thread. The whole response body is buffered in memory and handed to the NaviController,
 * and only then is the request marked answered. Any IOException, a non-200 status included, is
 * logged and marks the request failed instead.
 */
package com.amap.api.tbtframe;

import android.content.Context;

import com.amap.api.navi.NaviController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP request of the route engine: method 0 is POST (with postData), 1 is GET; head holds
 * "Name: value" header lines; timeout is in milliseconds. The answer, or the failure, goes back
 * to the engine under connectId through the NaviController.
 */
public class HttpTask implements Runnable {
    private final NaviController naviController;
    private final String url;
    private final int method;
    private final String head;
    private final int connectId;
    private final int timeout;
    private final byte[] postData;

    public HttpTask(NaviController naviController, Context context, String url, int method, String head,
                    int connectId, int timeout, byte[] postData) {
        this.naviController = naviController;
        this.url = url;
        this.method = method;
        this.head = head;
        this.connectId = connectId;
        this.timeout = timeout;
        this.postData = postData;
    }

    @Override
    public void run() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // One value bounds the connect and each read separately, so a whole exchange can last
            // longer than timeout.
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            if (head != null) {
                // Splits on LF or CRLF and cuts each line at its first colon, so "Host: a:80" sets
                // Host to "a:80". Lines with no colon, or starting with one, are skipped.
                for (String line : head.split("\r?\n")) {
                    int colon = line.indexOf(':');
                    if (colon > 0) {
                        connection.setRequestProperty(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                    }
                }
            }
            // Any method value other than 0 leaves HttpURLConnection's default GET, and no body is
            // sent.
            if (method == 0) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                // A null postData still sends a POST, with an empty body.
                if (postData != null) {
                    out.write(postData);
                }
                out.close();
            }
            // Only status 200 counts as success; every other code, other 2xx codes included, goes
            // to the failure path with state 2.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies n bytes per read until read returns -1, so a body longer than 8192 bytes is
            // gathered over several passes.
            for (int n; (n = in.read(buffer)) != -1; ) {
                answer.write(buffer, 0, n);
            }
            in.close();
            // The data is delivered before state 1, so the engine already holds the answer when it
            // sees success.
            naviController.receiveNetData(connectId, answer.toByteArray());
            naviController.setNetRequestState(connectId, 1);
        } catch (IOException e) {
            AppLog.logError(e);
            naviController.setNetRequestState(connectId, 2);
        }
    }
}
