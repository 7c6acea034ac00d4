/*
 * Builds a composition by hand (a 300x200 red background plus a 100x100 blue layer moved to (50,
 * 40)), lays the frame out at exactly 300x200, then runs SaveImageTask.saveFinalImage and decodes
 * the PNG written at savedPath. The size and pixel checks show that the saved image is scaled so
 * its longer side is 1200 and that each layer keeps its place relative to the background.
 */
package com.cysanix.adf.photopunch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cysanix.adf.photopunch.view.ImageCompositionView;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The composition save (SaveImageTask): background and layers flattened, cut to the background's
 * rect, and sized by the save rule.
 */
@RunWith(RobolectricTestRunner.class)
public class ComposeSaveSizeTest {

    /**
     * Set up by compose(); save() hands it to SaveImageTask, so compose() must run first.
     */
    private ImageCompositionActivity activity;

    /**
     * A 300x200 red background filling a 300x200 frame, with a 100x100 blue layer at (50, 40).
     */
    private void compose() {
        // The activity is built without setup(), so its frame and views are the ones assigned
        // below, not inflated ones.
        activity = Robolectric.buildActivity(ImageCompositionActivity.class).get();
        activity.compositionFrame = new FrameLayout(activity);
        activity.backgroundView = new ImageCompositionView(activity);
        activity.backgroundView.setImageBitmap(filled(300, 200, Color.RED));
        // FIT_CENTER on a 300x200 bitmap in a 300x200 view makes the background's drawn rect the
        // whole frame, at scale 1.
        activity.backgroundView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        activity.compositionFrame.addView(activity.backgroundView, new FrameLayout.LayoutParams(300, 200));

        ImageCompositionView layer = new ImageCompositionView(activity);
        layer.setImageBitmap(filled(100, 100, Color.BLUE));
        // MATRIX scale type makes the layer draw through setImageMatrix, so the translate places
        // its top-left corner at (50, 40) in frame pixels.
        layer.setScaleType(ImageView.ScaleType.MATRIX);
        Matrix m = new Matrix();
        m.setTranslate(50, 40);
        layer.setImageMatrix(m);
        activity.compositionFrame.addView(layer, new FrameLayout.LayoutParams(300, 200));

        // Measure and layout give the views real sizes; without them the frame is 0x0 and has no
        // background rect to cut to.
        activity.compositionFrame.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        activity.compositionFrame.layout(0, 0, 300, 200);
    }

    private static Bitmap filled(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    private static Bitmap read(String path) throws IOException {
        byte[] png = Files.readAllBytes(Paths.get(path));
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    /**
     * Fails the test if the task recorded no saved path or if the file does not decode.
     */
    private Bitmap save() throws IOException {
        SaveImageTask task = new SaveImageTask(activity);
        task.saveFinalImage();
        assertNotNull("nothing saved", task.savedPath);
        Bitmap saved = read(task.savedPath);
        assertNotNull(saved);
        return saved;
    }

    @Test
    public void smallCompositionIsScaledUpToLongerSide1200WithLayersInPlace() throws IOException {
        compose();
        Bitmap saved = save();
        assertEquals(1200, saved.getWidth());
        assertEquals(800, saved.getHeight());
        // scale 4: the layer covers (200..600, 160..560), the rest is background
        assertEquals(Color.BLUE, saved.getPixel(400, 360) | 0xFF000000);
        assertEquals(Color.RED, saved.getPixel(100, 100) | 0xFF000000);
    }
}
