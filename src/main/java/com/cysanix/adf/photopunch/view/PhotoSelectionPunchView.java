/*
 * Main photo picker variant that hides the cancel button and clears the disappear flag that the
 * base view sets to true.
 */
package com.cysanix.adf.photopunch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PhotoSelectionPunchView extends PhotoSelectionMainView {

    public PhotoSelectionPunchView(Context context) {
        super(context);
        if (isInEditMode() == false) {
            // Runs after the base constructor has finished, so cancelButton is already set and
            // this overrides the default flag.
            cancelButton.setVisibility(View.GONE);
            setDisappear(false);
        }
    }

    public PhotoSelectionPunchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode() == false) {
            cancelButton.setVisibility(View.GONE);
            setDisappear(false);
        }
    }
}
