/*
 * Encodes a red 8×6 PNG and serves it from a JDK HttpServer on 127.0.0.1. An ADFImageView fetches
 * the image while the test polls until the view reports completion. The test then checks the
 * decoded bitmap's width and colour and the order of the callbacks.
 */
package com.cysanix.adf.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * ADFImageView loading its image through ImageDownloader from a server on 127.0.0.1, with the
 * widget's pre/post download callbacks around it.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreImageDownloadTest {

    @Test
    public void imageIsDownloadedAndShown() throws Exception {
        Bitmap source = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free port, which is read back for the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/img/1.png", exchange -> {
            // The declared length equals png.size(), the exact body length. Closing the stream
            // ends the exchange.
            exchange.sendResponseHeaders(200, png.size());
            OutputStream out = exchange.getResponseBody();
            out.write(png.toByteArray());
            out.close();
        });
        server.start();
        try {
            // Final so the anonymous callback can append to it; the order of entries is asserted
            // at the end.
            final List<String> calls = new ArrayList<String>();
            ADFImageView view = new ADFImageView(RuntimeEnvironment.getApplication());
            view.setAsyncCallback(new AsyncImageCallback() {
                public void preDownload() {
                    calls.add("pre");
                }

                public void postDownload() {
                    calls.add("post");
                }
            });
            view.sendImageRequest(true, "http://127.0.0.1:" + server.getAddress().getPort() + "/img/1.png", null, 3, 8, 6);
            // At most 100 rounds of 50 ms, about five seconds. Each round idles the main looper so
            // work posted there from the download can run; without it, completion is never seen.
            for (int i = 0; i < 100 && !view.isDownlaodComplete(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(view.isDownlaodComplete());
            Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
            assertNotNull(shown);
            assertEquals(8, shown.getWidth());
            // Pixel (2, 2) lies inside the 8×6 image, so red there shows the colour survived
            // encoding and decoding.
            assertEquals(Color.RED, shown.getPixel(2, 2));
            assertEquals("[pre, post]", calls.toString());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
