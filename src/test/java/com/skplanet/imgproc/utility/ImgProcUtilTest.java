package com.skplanet.imgproc.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** ImgProcUtil's native helpers on small pictures. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class ImgProcUtilTest {

    private static Bitmap picture(int w, int h, int... colors) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.setPixels(colors, 0, w, 0, 0, w, h);
        return b;
    }

    @Test
    public void flipsTrimAndCrop() {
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

        // a crop reaching past the edge is clamped
        Bitmap crop = ImgProcUtil.cropAlphaBitmap(sparse, 4, 6, 10, 10);
        assertEquals(6, crop.getWidth());
        assertEquals(4, crop.getHeight());
        assertEquals(Color.BLUE, crop.getPixel(0, 1));
    }

    @Test
    public void pixelOperations() {
        Bitmap src = picture(2, 1, Color.argb(100, 255, 0, 0), Color.argb(30, 0, 0, 255));
        Bitmap gray = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        ImgProcUtil.convertGrayImg(src, gray);
        assertEquals(Color.argb(100, 76, 76, 76), gray.getPixel(0, 0));

        // alpha stepped by 16, and cleared at 40 or below
        Bitmap stepped = ImgProcUtil.chgDepthAlphaColor(src, 16, 40);
        assertEquals(Color.argb(96, 255, 0, 0), stepped.getPixel(0, 0));
        assertEquals(0, stepped.getPixel(1, 0));

        Bitmap opaque = picture(2, 1, Color.GREEN, Color.GREEN);
        ImgProcUtil.copyAlpha(src, opaque);
        assertEquals(Color.argb(100, 0, 255, 0), opaque.getPixel(0, 0));
        ImgProcUtil.copyAlpha(src, opaque, 50);
        assertEquals(Color.argb(50, 0, 255, 0), opaque.getPixel(0, 0));

        Bitmap blended = ImgProcUtil.alphaBlending(picture(1, 1, Color.argb(128, 255, 0, 0)), picture(2, 1, Color.BLUE, Color.BLUE));
        assertEquals(Color.rgb(128, 0, 127), blended.getPixel(0, 0));
        assertEquals(Color.BLUE, blended.getPixel(1, 0));

        Bitmap big = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        assertSame(big, ImgProcUtil.regression(picture(2, 2, Color.RED, Color.BLUE, Color.RED, Color.BLUE), big));
        assertEquals(Color.RED, big.getPixel(0, 3));
        assertEquals(Color.BLUE, big.getPixel(3, 0));
    }

    @Test
    public void perspectiveWarpMapsCornersAndRefusesDegenerateQuads() {
        Bitmap src = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 20; y++) {
            for (int x = 0; x < 20; x++) {
                src.setPixel(x, y, x < 10 ? Color.RED : Color.BLUE);
            }
        }
        ArrayList<PointF> from = new ArrayList<PointF>(Arrays.asList(new PointF(0, 0), new PointF(20, 0), new PointF(20, 20), new PointF(0, 20)));
        // the picture turned half a turn and doubled
        ArrayList<PointF> to = new ArrayList<PointF>(Arrays.asList(new PointF(40, 40), new PointF(0, 40), new PointF(0, 0), new PointF(40, 0)));
        Bitmap dst = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        assertTrue(ImgProcUtil.warpPerspectiveTransform(src, dst, from, to));
        assertEquals(Color.BLUE, dst.getPixel(5, 20));
        assertEquals(Color.RED, dst.getPixel(35, 20));

        ArrayList<PointF> line = new ArrayList<PointF>(Arrays.asList(new PointF(0, 0), new PointF(1, 1), new PointF(2, 2), new PointF(3, 3)));
        assertFalse(ImgProcUtil.warpPerspectiveTransform(src, dst, from, line));
    }
}
