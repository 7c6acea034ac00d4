/*
 * Receives each view just after the grid recycler adds it to its scrap lists.
 */
package com.skplanet.beanstalk.motion;

import android.view.View;

interface ViewRecycleListener {
    void onViewRecycled(View view);
}
