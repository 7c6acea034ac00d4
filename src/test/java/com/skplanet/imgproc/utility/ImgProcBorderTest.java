package com.skplanet.imgproc.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** BorderEffector's effects around a red square on a transparent 40 x 40 picture, as ImageEffectTask calls them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImgProcBorderTest {

    private static final int RED = Color.rgb(220, 20, 20);

    private Bitmap shape;

    @Before
    public void setUp() {
        shape = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        shape.eraseColor(Color.TRANSPARENT);
        for (int y = 10; y < 30; y++) {
            for (int x = 10; x < 30; x++) {
                shape.setPixel(x, y, RED);
            }
        }
    }

    @Test
    public void bandsSurroundTheShape() {
        // 5 pixels of white around the 20 x 20 square, trimmed to the opaque bounds
        Bitmap border = BorderEffector.addBorder(shape, 5);
        assertEquals(30, border.getWidth());
        assertEquals(Color.WHITE, border.getPixel(1, 15));
        assertEquals(RED, border.getPixel(15, 15));
        assertEquals(0, Color.alpha(border.getPixel(0, 0)));

        // black outside, white inside
        Bitmap two = BorderEffector.addTwoStroke(shape, 6);
        assertEquals(32, two.getWidth());
        assertEquals(Color.BLACK, two.getPixel(1, 16));
        assertEquals(Color.WHITE, two.getPixel(3, 16));

        Bitmap tile = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        tile.eraseColor(Color.GREEN);
        Bitmap image = BorderEffector.addImageBorder(shape, tile, 5);
        assertEquals(Color.GREEN, image.getPixel(1, 15));
        assertEquals(RED, image.getPixel(15, 15));

        // a 30 x 30 pattern under the 50 x 50 result is tiled: its blue left third comes again under the right band
        Bitmap pattern = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        pattern.eraseColor(Color.GREEN);
        for (int y = 0; y < 30; y++) {
            for (int x = 0; x < 10; x++) {
                pattern.setPixel(x, y, Color.BLUE);
            }
        }
        Bitmap tiled = BorderEffector.addImageBorder(shape, pattern, 5);
        assertEquals(30, tiled.getWidth());
        assertEquals(Color.GREEN, tiled.getPixel(1, 15));
        assertEquals(Color.BLUE, tiled.getPixel(26, 15));
        assertEquals(RED, tiled.getPixel(15, 15));
    }

    @Test
    public void lightAndShadeFollowTheEdges() {
        // the outer glow fades with the distance from the shape
        Bitmap glow = BorderEffector.addOuterGlow(shape, 10);
        int edge = (glow.getWidth() - 20) / 2;
        int near = Color.alpha(glow.getPixel(edge - 1, glow.getHeight() / 2));
        int far = Color.alpha(glow.getPixel(edge - 5, glow.getHeight() / 2));
        assertTrue(near > far && far > 0);
        assertEquals(RED, glow.getPixel(edge + 10, edge + 10));

        // the inner glow lightens the shape's edge, not its middle
        Bitmap inner = BorderEffector.addInnerGlow(shape, 5);
        assertEquals(20, inner.getWidth());
        assertTrue(Color.green(inner.getPixel(0, 10)) > 150);
        assertEquals(RED, inner.getPixel(10, 10));

        // the inner blur fades the edge only
        Bitmap blur = BorderEffector.addInnerBlur(shape, 6);
        assertEquals(20, blur.getWidth());
        assertTrue(Color.alpha(blur.getPixel(0, 10)) < 200);
        assertEquals(RED, blur.getPixel(10, 10));

        // a shadow to the bottom right: dark beyond the square's right bottom corner, not its top left
        Bitmap shadow = BorderEffector.addShadow(shape, BorderEffector.RIGHT_BOTTOM, 50, 4);
        int x0 = -1, y0 = -1;
        for (int y = 0; y < shadow.getHeight() && x0 < 0; y++) {
            for (int x = 0; x < shadow.getWidth(); x++) {
                if (shadow.getPixel(x, y) == RED) {
                    x0 = x;
                    y0 = y;
                    break;
                }
            }
        }
        int below = shadow.getPixel(x0 + 22, y0 + 22);
        assertTrue(Color.alpha(below) > 20 && Color.red(below) == 0);
        assertTrue(Color.alpha(shadow.getPixel(x0 - 3, y0 - 3)) < Color.alpha(below));
    }

    @Test
    public void dotsAndTornPaperAroundTheShape() {
        // dots of 3 pixels with gaps of 6: the top row of the result has dots with space between
        Bitmap dots = BorderEffector.addDotBorder(shape, 10, 3, 6);
        int lit = 0, empty = 0;
        for (int x = 0; x < dots.getWidth(); x++) {
            int a = Color.alpha(dots.getPixel(x, 0));
            if (a == 0) {
                empty++;
            } else {
                lit++;
            }
        }
        assertTrue(lit > 2 && empty > 2);
        assertEquals(RED, dots.getPixel(dots.getWidth() / 2, dots.getHeight() / 2));

        // torn paper: white reaches beyond the square, which stays in the middle
        Bitmap torn = BorderEffector.addTearBorder(shape, 6);
        assertTrue(torn.getWidth() > 20 && torn.getHeight() > 20);
        assertEquals(RED, torn.getPixel(torn.getWidth() / 2, torn.getHeight() / 2));
        boolean white = false;
        for (int x = 0; x < torn.getWidth(); x++) {
            white |= torn.getPixel(x, torn.getHeight() / 2) == Color.WHITE;
        }
        assertTrue(white);
    }
}
