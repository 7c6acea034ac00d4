/*
 * Runs a local report receiver, points Feedback.reportUrl at it, and switches the active network
 * between mobile and Wi-Fi around a native crash and a Java exception. It checks what reaches the
 * receiver and what stays in the report directory. Each request is recorded as its Content-Type
 * header, a newline, then the body, so the JSON starts after the first newline.
 */
package com.cysanix.crashlogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Feedback under the network mode the application sets (WIFI_ONLY): a native crash is kept while
 * the network is mobile, and sent with the next report once it is Wi-Fi.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreFeedbackTest {
    private HttpServer server;
    /**
     * Written by the server's handler thread and read by the test thread, hence a copy-on-write
     * list.
     */
    private final List<String> bodies = new CopyOnWriteArrayList<String>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/report", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            bodies.add(exchange.getRequestHeaders().getFirst("Content-Type") + "\n" + body.toString("UTF-8"));
            // A length of -1 sends the 200 status with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        // Set before each test because the port changes with every server started.
        Feedback.reportUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/report";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void setNetwork(int type) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Builds a connected, available NetworkInfo of the given type with subtype 0. This becomes
        // what ConnectivityManager reports as active.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void reportIsKeptOffWifiAndSentOnWifi() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), Feedback.REPORT_DIR);
        // Recorded before the crash so it can be found later in the native report's footprints.
        CrashLogger.footPrint("opened detail");

        setNetwork(ConnectivityManager.TYPE_MOBILE);
        CrashLogger.onJniCrashed();
        assertEquals(0, bodies.size());
        // On mobile nothing is sent, and the native report stays as one file in the directory.
        assertEquals(1, dir.listFiles().length);

        setNetwork(ConnectivityManager.TYPE_WIFI);
        // On Wi-Fi this report also flushes the kept one. The native report arrives first, then
        // the Java one, and the directory ends up empty.
        Feedback.getErrorReporter().handleException(new IllegalStateException("boom"));
        assertEquals(2, bodies.size());
        assertEquals(0, dir.listFiles().length);
        assertTrue(bodies.get(0).startsWith("application/json"));
        // Skips the header line: everything after the first newline is the JSON body.
        JSONObject nativeReport = new JSONObject(bodies.get(0).substring(bodies.get(0).indexOf('\n') + 1));
        assertEquals("native", nativeReport.getString("type"));
        assertTrue(nativeReport.getJSONArray("footprints").getString(0).endsWith("opened detail"));
        JSONObject javaReport = new JSONObject(bodies.get(1).substring(bodies.get(1).indexOf('\n') + 1));
        assertEquals("java", javaReport.getString("type"));
        assertEquals("java.lang.IllegalStateException: boom", javaReport.getString("exception"));
    }
}
