/*
 * Supplies the main photo picker's five sources, library first, as parallel button ID and action
 * string arrays. PhotoSelectionView reads them while it is being constructed, and
 * PhotoSelectionPunchView extends this class with the same options.
 */
package com.cysanix.adf.photopunch.view;

import android.content.Context;
import android.util.AttributeSet;

import com.cysanix.adf.photopunch.R;

public class PhotoSelectionMainView extends PhotoSelectionView {

    /**
     * No initializers here, so the values initChild writes from inside the base constructor are
     * not overwritten once super() returns.
     */
    private String[] intentMessages4;

    private int itemCount4;
    private int[] resourceIDs;

    public PhotoSelectionMainView(Context context) {
        super(context);
    }

    public PhotoSelectionMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getCancelViewID() {
        return R.id.photoselection_cancel_button;
    }

    @Override
    protected String[] getIntentMessages() {
        return intentMessages4;
    }

    @Override
    protected int getItemCount() {
        return itemCount4;
    }

    @Override
    protected int[] getResourceIDs() {
        return resourceIDs;
    }

    @Override
    protected int getRootViewID() {
        return R.layout.photoselection_main_view;
    }

    @Override
    protected void initChild() {
        itemCount4 = 5;
        resourceIDs = new int[itemCount4];
        // Button order differs from the edit views, so the index pairing, not the layout position,
        // decides which action a button gets; for example, index 0 is the lib button with
        // picker_punch_library.
        resourceIDs[0] = R.id.photoselection_lib_button;
        resourceIDs[1] = R.id.photoselection_cam_button;
        resourceIDs[2] = R.id.photoselection_gallery_button;
        resourceIDs[3] = R.id.photoselection_facebook_button;
        resourceIDs[4] = R.id.photoselection_web_button;

        intentMessages4 = new String[itemCount4];
        intentMessages4[0] = "com.cysanix.adf.photopunch.picker_punch_library";
        intentMessages4[1] = "com.cysanix.adf.photopunch.picker_camera";
        intentMessages4[2] = "com.cysanix.adf.photopunch.picker_gallery";
        intentMessages4[3] = "com.cysanix.adf.photopunch.picker_fromfacebook";
        intentMessages4[4] = "com.cysanix.adf.photopunch.picker_fromweb";
    }

}
