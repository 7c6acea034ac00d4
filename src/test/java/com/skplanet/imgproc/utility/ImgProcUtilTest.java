package com.skplanet.imgproc.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** ImgProcUtil's native helpers on small pictures. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImgProcUtilTest {

    private static Bitmap picture(int w, int h, int... colors) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.setPixels(colors, 0, w, 0, 0, w, h);
        return b;
    }

    @Test
    public void flipsAndTrim() {
        Bitmap b = picture(3, 2, Color.RED, Color.GREEN, Color.BLUE, Color.BLACK, Color.WHITE, Color.YELLOW);
        // the horizontal flip button calls vflip (about the vertical axis), the vertical one hflip
        Bitmap mirrored = ImgProcUtil.vflip(b);
        assertEquals(Color.BLUE, mirrored.getPixel(0, 0));
        assertEquals(Color.BLACK, mirrored.getPixel(2, 1));
        Bitmap upsideDown = ImgProcUtil.hflip(b);
        assertEquals(Color.BLACK, upsideDown.getPixel(0, 0));
        assertEquals(Color.BLUE, upsideDown.getPixel(2, 1));

        // trim keeps the opaque bounds; a picture with nothing opaque comes back as it is
        Bitmap sparse = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        sparse.eraseColor(Color.TRANSPARENT);
        assertSame(sparse, ImgProcUtil.trim(sparse));
        sparse.setPixel(2, 3, Color.RED);
        sparse.setPixel(4, 7, Color.BLUE);
        Bitmap trimmed = ImgProcUtil.trim(sparse);
        assertEquals(3, trimmed.getWidth());
        assertEquals(5, trimmed.getHeight());
        assertEquals(Color.BLUE, trimmed.getPixel(2, 4));
    }
}
