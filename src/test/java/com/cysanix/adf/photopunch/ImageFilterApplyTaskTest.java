package com.cysanix.adf.photopunch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.cysanix.adf.photopunch.view.ImageCompositionView;
import com.skplanet.imagefilter.ImageFilterPixelBuffer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The filter board's job (FilterApplyTask over ImageEffectTask): a filter number applied to the
 * selected background runs through ImageFilterPixelBuffer, and the captured result replaces the
 * picture on screen. GL is the device's and does nothing here, so the pipeline is checked, not the
 * colors.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageFilterApplyTaskTest {

    private ImageCompositionActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(ImageCompositionActivity.class).get();
        activity.effectProgress = new View(activity);
        // onCreate would take these from the layout; showResults hides both.
        ReflectionHelpers.setField(activity, "progressBar", new View(activity));
    }

    private ImageCompositionView selectedBackground(int width, int height) {
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(200, 120, 40));
        activity.backgroundView = new ImageCompositionView(activity);
        activity.backgroundView.setImageBitmap(picture);
        activity.backgroundView.setSelected(true);
        return activity.backgroundView;
    }

    @Test
    public void eachBoardFilterPutsAResultOfThePictureSizeOnScreen() {
        for (int number = 1; number <= 15; number++) {
            ImageCompositionView background = selectedBackground(48, 32);
            Bitmap shown = background.getImageBitmap();

            FilterApplyTask task = new FilterApplyTask(activity, number, false);
            task.applyFilter();
            task.onPostExecute(null);

            String filter = "filter " + number;
            assertEquals(filter, number, background.getFilterNumber());
            // The screen's bitmap is replaced (the old one recycled) by a copy of the result.
            assertTrue(filter, shown.isRecycled());
            assertNotSame(filter, shown, background.getImageBitmap());
            assertEquals(filter, 48, background.getImageBitmap().getWidth());
            assertEquals(filter, 32, background.getImageBitmap().getHeight());
        }
        assertEquals(View.GONE, activity.effectProgress.getVisibility());
    }

    @Test
    public void pixelBufferGrowsToCoverAWiderPicture() {
        activity.filterPixelBuffer = new ImageFilterPixelBuffer(2000, 2000);
        selectedBackground(2500, 20);

        new FilterApplyTask(activity, 15, false).applyFilter();

        assertEquals(2500, activity.filterPixelBuffer.getContextWidth());
        assertEquals(2000, activity.filterPixelBuffer.getContextHeight());
    }
}
