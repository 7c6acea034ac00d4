/*
 * Supplies the five image sources offered when adding a punch in the editor: the layout, the
 * button IDs and an action string paired with each button. PhotoSelectionView reads all of these
 * through its abstract getters.
 */
package com.cysanix.adf.photopunch.view;

import android.content.Context;
import android.util.AttributeSet;

import com.cysanix.adf.photopunch.R;

public class PhotoSelectionEditAddView extends PhotoSelectionView {

    /**
     * These fields have no initializers, so the values initChild writes during the base
     * constructor survive. Adding an initializer would overwrite them once super() returns.
     */
    private String[] intentMessages2;

    private int itemCount2;
    private int[] resourceIDs;

    public PhotoSelectionEditAddView(Context context) {
        super(context);
    }

    public PhotoSelectionEditAddView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getCancelViewID() {
        return R.id.photoselection_cancel_button;
    }

    @Override
    protected String[] getIntentMessages() {
        return intentMessages2;
    }

    @Override
    protected int getItemCount() {
        return itemCount2;
    }

    @Override
    protected int[] getResourceIDs() {
        return resourceIDs;
    }

    @Override
    protected int getRootViewID() {
        return R.layout.photoselection_edit_add_view;
    }

    @Override
    protected void initChild() {
        itemCount2 = 5;
        resourceIDs = new int[itemCount2];
        // Position pairs a button with the action string at the same index; for example, index 1
        // pairs the camera button with the edit_add_punch_camera action.
        resourceIDs[0] = R.id.photoselection_gallery_button;
        resourceIDs[1] = R.id.photoselection_cam_button;
        resourceIDs[2] = R.id.photoselection_lib_button;
        resourceIDs[3] = R.id.photoselection_facebook_button;
        resourceIDs[4] = R.id.photoselection_web_button;

        intentMessages2 = new String[itemCount2];
        intentMessages2[0] = "com.cysanix.adf.photopunch.edit_add_punch_gallery";
        intentMessages2[1] = "com.cysanix.adf.photopunch.edit_add_punch_camera";
        intentMessages2[2] = "com.cysanix.adf.photopunch.edit_add_punch_punch_library";
        intentMessages2[3] = "com.cysanix.adf.photopunch.edit_add_punch_fromfacebook";
        intentMessages2[4] = "com.cysanix.adf.photopunch.edit_add_punch_fromweb";
    }
}
