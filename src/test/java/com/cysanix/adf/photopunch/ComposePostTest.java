/*
 * Checks that tapping post on the post-to-server screen while nobody is signed in starts the
 * sign-in screen instead.
 */
package com.cysanix.adf.photopunch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The post-to-server screen: posting while signed out starts the sign-in instead of the upload.
 */
@RunWith(RobolectricTestRunner.class)
public class ComposePostTest {

    @Test
    public void postWhileSignedOutStartsSignIn() {
        // The upload filename extra names the picture the screen would post; no file needs to
        // exist at that path for this check.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddMoreActivity.class)
                .putExtra("com.cysanix.adf.photopunch.upload.filename", "/sdcard/photopunch/downloadimages/1.png");
        AddMoreActivity activity = Robolectric.buildActivity(AddMoreActivity.class, intent).setup().get();

        // postButton is reached directly as a field of the activity.
        activity.postButton.performClick();

        // getNextStartedActivity takes the most recent start request from the shadow.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TermActivity.class.getName(), started.getComponent().getClassName());
    }
}
