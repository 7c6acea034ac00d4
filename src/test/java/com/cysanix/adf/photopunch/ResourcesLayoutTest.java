package com.cysanix.adf.photopunch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The resources the code looks up: every layout inflates with the view classes it names, and the
 * lookups that only fail at run time (reflection ids, frame animations, LayoutParams casts) hold.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesLayoutTest {

    @Test
    public void everyLayoutInflatesAndLaysOut() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> failed = new ArrayList<String>();
        for (Field f : R.layout.class.getFields()) {
            FrameLayout parent = new FrameLayout(activity);
            try {
                try {
                    parent.addView(inflater.inflate(f.getInt(null), parent, false));
                } catch (android.view.InflateException e) {
                    // <merge> layouts are inflated into the view that owns them
                    if (!String.valueOf(e.getMessage()).contains("<merge />")) throw e;
                    inflater.inflate(f.getInt(null), parent, true);
                }
                parent.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                parent.layout(0, 0, 480, 800);
            } catch (Exception e) {
                failed.add(f.getName() + ": " + e);
            }
        }
        assertEquals(new ArrayList<String>(), failed);
    }

    @Test
    public void lookupsMadeAtRunTimeResolve() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);

        // The gallery adapters find their two cells by the names image1, image2.
        View row = inflater.inflate(R.layout.main_my_pattern, null);
        for (int i = 1; i <= 2; i++) {
            View cell = row.findViewById(R.id.class.getField("image" + i).getInt(null)).findViewById(R.id.layout);
            assertNotNull(cell.findViewById(R.id.imageView));
            assertNotNull(cell.findViewById(R.id.featured));
        }
        // ProgressView starts the loading animations as frame animations.
        assertTrue(activity.getResources().getDrawable(R.anim.loading_dot_animation) instanceof AnimationDrawable);
        assertTrue(activity.getResources().getDrawable(R.anim.icon_loading_animation_3) instanceof AnimationDrawable);
        // PhotoPunchPopup resizes the OK button through LinearLayout.LayoutParams.
        View popup = inflater.inflate(R.layout.popup_yesno_view, null);
        assertTrue(popup.findViewById(R.id.yesbutton).getLayoutParams() instanceof LinearLayout.LayoutParams);
        // ImageCompositionActivity counts the canvas children: only the background at start.
        ViewGroup comp = (ViewGroup) inflater.inflate(R.layout.imagecomposition_activity, null);
        assertEquals(1, ((ViewGroup) comp.findViewById(R.id.frame_comp)).getChildCount());
        // The text-bubble drawables keep the numbers that the first code gave them.
        assertEquals(R.drawable.textbubble_image01, 0x7F020020);
        assertEquals(R.drawable.textbubble_image16, 0x7F02002F);
    }
}
