package com.skplanet.beanstalk.support.jack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Looper;
import android.widget.FrameLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BeanstalkKenBurnsTest {

    /** Runs the main looper frame by frame for the given time. */
    private static void run(long millis) {
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** Set up as the punch tab does: once laid out, the image fades in, zooms and pans. */
    @Test
    public void pansTheBitmapOnceLaidOut() {
        // Frames then come only as the clock advances, so the run can be watched midway.
        ShadowChoreographer.setPaused(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KenBurnsImageView view = new KenBurnsImageView(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, new FrameLayout.LayoutParams(400, 300));
        activity.setContentView(root);

        view.setAutoStart(true);
        view.setKenBurnsMode(KenBurnsImageView.MODE_RANDOM_PIVOT);
        view.setRepeat(true);
        view.setDuration(10000);
        view.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        view.setKenBurnsScale(2.0f);

        run(2000);
        assertTrue(view.isRunning());
        assertEquals(1.0f, view.getAlpha(), 0.0f);
        Matrix early = new Matrix(view.getImageMatrix());
        float[] values = new float[9];
        early.getValues(values);
        // The cover scale of 200x100 in 400x300 is 3; a fifth into the run it has grown by 0.2.
        assertEquals(3.2f, values[Matrix.MSCALE_X], 0.05f);

        run(3000);
        assertNotEquals(early, view.getImageMatrix());
    }
}
