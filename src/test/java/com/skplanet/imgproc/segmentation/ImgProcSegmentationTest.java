package com.skplanet.imgproc.segmentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** ImgSeg over the native library, used as ImageSegmentationView uses it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class ImgProcSegmentationTest {

    private static final int FIGURE = Color.rgb(200, 40, 40);
    private static final int GROUND = Color.rgb(30, 120, 220);

    private Bitmap photo;
    private ImgSeg seg;

    @Before
    public void setUp() {
        // a 40 x 30 red figure at (20, 15) on a plain blue ground of 80 x 60
        photo = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        photo.eraseColor(GROUND);
        Paint paint = new Paint();
        paint.setColor(FIGURE);
        new Canvas(photo).drawRect(20, 15, 60, 45, paint);
        // the view passes the block count of a small picture as the mode
        seg = new ImgSeg(photo, 2);
    }

    @After
    public void tearDown() {
        seg.destroy();
    }

    private static Line line(int seedType, float radius, boolean closed, float... xy) {
        Line line = new Line(xy[0], xy[1], 0);
        for (int i = 2; i < xy.length; i += 2) {
            line.addPoint(xy[i], xy[i + 1]);
        }
        line.setSeedType(seedType);
        line.setRadius(radius);
        if (closed) {
            line.setLineType(Line.CLOSED_LINE);
        }
        return line;
    }

    private boolean update(Line line) {
        return seg.updateMaskbySeed(new ArrayList<Line>(Arrays.asList(line)), true);
    }

    @Test
    public void areaSeedInsideFigureCutsOutTheFigure() {
        // auto mode: a small closed loop inside the figure grows over its colour
        assertTrue(update(line(ImgSeg.AREA_SEED, 1, true, 35, 25, 45, 25, 45, 35, 35, 35, 35, 25)));
        assertTrue(seg.hasResult());

        Bitmap cut = seg.getSegResultImg();
        assertEquals(40, cut.getWidth());
        assertEquals(30, cut.getHeight());
        assertEquals(FIGURE, cut.getPixel(0, 0));
        assertEquals(FIGURE, cut.getPixel(39, 29));

        Bitmap inverse = seg.getInverseSegResultImg();
        assertEquals(0, Color.alpha(inverse.getPixel(40, 30)));
        assertEquals(GROUND, inverse.getPixel(5, 5));

        // the display dims what is not cut out, the inverse display dims the figure
        assertEquals(FIGURE, seg.getDisplayResultImg().getPixel(40, 30));
        assertTrue(Color.blue(seg.getDisplayResultImg().getPixel(5, 5)) < 130);
        assertEquals(GROUND, seg.getInverseDisplayResultImg().getPixel(5, 5));
        assertTrue(Color.red(seg.getInverseDisplayResultImg().getPixel(40, 30)) < 120);
    }

    @Test
    public void lineSeedGrowsAndEraseStrokeRemovesUntilUndo() {
        assertTrue(update(line(ImgSeg.LINE_SEED, 2, false, 30, 30, 50, 30)));
        assertEquals(255, Color.alpha(seg.getAlphaImg().getPixel(21, 16)));
        assertEquals(0, Color.alpha(seg.getAlphaImg().getPixel(10, 10)));

        // erase mode: a brush stroke 6 pixels wide across the figure
        assertTrue(update(line(ImgSeg.USER_SEED, 6, false, 10, 30, 70, 30)));
        assertEquals(0, Color.alpha(seg.getAlphaImg().getPixel(40, 30)));
        assertEquals(255, Color.alpha(seg.getAlphaImg().getPixel(40, 20)));

        seg.undo();
        assertEquals(255, Color.alpha(seg.getAlphaImg().getPixel(40, 30)));
        // erasing where nothing is selected changes nothing and is cancelled
        assertFalse(update(line(ImgSeg.USER_SEED, 6, false, 2, 2, 8, 2)));
    }

    @Test
    public void manualSeedTakesTheDrawnAreaAsIs() {
        // manual mode: a loop over figure and ground is taken without growing
        assertTrue(update(line(ImgSeg.MANUAL_SEED, 1, true, 10, 10, 30, 10, 30, 20, 10, 20)));
        Bitmap cut = seg.getSegResultImg();
        assertEquals(22, cut.getWidth()); // the outline itself is in
        assertEquals(12, cut.getHeight());
        assertEquals(GROUND, cut.getPixel(1, 1));
        assertEquals(FIGURE, cut.getPixel(19, 9));
        assertEquals(0, Color.alpha(seg.getAlphaImg().getPixel(40, 30)));
    }
}
