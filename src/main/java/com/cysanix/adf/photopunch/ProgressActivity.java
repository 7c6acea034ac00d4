/*
 * Base activity that builds a title-less screen from a layout ID and toggles a view with the id
 * progressBar. Subclasses must call onCreate(int, Bundle) for mProgressBar to be set; until then,
 * showProgress only records the requested state.
 */
package com.cysanix.adf.photopunch;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.cysanix.adf.widget.ADFProgressInterface;

import com.cysanix.adf.photopunch.R;

public class ProgressActivity extends Activity implements ADFProgressInterface
{
    protected View mProgressBar = null;
    /**
     * Holds the last state passed to showProgress, even when there is no progress view, whereas
     * isProgress reads the view's actual visibility.
     */
    private boolean progressStatus = false;

    public boolean getStatus() {
        return progressStatus;
    }

    public boolean isProgress() {
        return mProgressBar != null && mProgressBar.getVisibility() == View.VISIBLE;
    }

    protected void onCreate(int resourceID, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, or Android throws an
        // exception.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(resourceID);
        mProgressBar = findViewById(R.id.progressBar);
    }

    @Override
    public void showProgress(boolean bFlag) {
        progressStatus = bFlag;

        if (mProgressBar != null) {
            if (bFlag) {
                mProgressBar.setVisibility(View.VISIBLE);
            } else {
                // GONE is used rather than INVISIBLE, so the hidden bar takes up no layout space.
                mProgressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showProgressMore(boolean visibility) {
    }
}
