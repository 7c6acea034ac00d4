package com.cysanix.adf.photopunch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.cysanix.adf.photopunch.adapter.PunchShotCompositionData;
import com.cysanix.adf.photopunch.utils.MediaScannerUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewRootImpl;

/**
 * The punch library lists the shots in the folder the segmentation saves to, and a tap returns
 * the shot to the composition caller.
 */
@RunWith(RobolectricTestRunner.class)
public class PunchLibraryTest {

    /** Runs the main looper while the loader's background task finishes. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void savedShotIsListedAndTapReturnsIt() throws Exception {
        File shot = new File(MediaScannerUtils.getInstance().getPunchshotPath(), "skp_1.png");
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(shot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        PunchLibraryActivity activity = Robolectric.buildActivity(PunchLibraryActivity.class).setup().get();
        settle();
        assertEquals(1, activity.getAdapter().getDataCount());

        // the library acts on a tap only while its window has focus
        ((ShadowViewRootImpl) Shadow.extract(activity.getWindow().getDecorView().getViewRootImpl())).callWindowFocusChanged(true);
        GridView grid = (GridView) activity.mGridView.getRefreshableView();
        View cell = activity.getAdapter().getView(0, null, grid);
        cell.performClick();
        settle();

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        PunchShotCompositionData data = shadow.getResultIntent().getParcelableExtra("com.cysanix.adf.photopunch.composition.data");
        assertEquals(shot.getAbsolutePath(), data.uri.toString());
    }
}
