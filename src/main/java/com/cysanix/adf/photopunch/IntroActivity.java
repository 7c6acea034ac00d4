/*
 * Shows the intro layout and, one second later, delivers message 0 to an IntroHandler holding the
 * launching intent; on destroy it recycles the whole view tree.
 */
package com.cysanix.adf.photopunch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cysanix.adf.photopunch.utils.RecycleUtils;

public class IntroActivity extends Activity {
    private static final String TAG = IntroActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro_activity);

        Intent intent = getIntent();
        new IntroHandler(this, intent).sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    protected void onDestroy() {
        // Recycling runs before super.onDestroy, while the decor view is still reachable.
        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
        super.onDestroy();
    }
}
