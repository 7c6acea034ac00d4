/*
 * Supplies the six background options offered in the editor, the last being the no-background
 * button. They come as parallel button ID and action string arrays that PhotoSelectionView reads
 * during construction.
 */
package com.cysanix.adf.photopunch.view;

import android.content.Context;
import android.util.AttributeSet;

import com.cysanix.adf.photopunch.R;

public class PhotoSelectionEditBGView extends PhotoSelectionView {

    /**
     * As in the other PhotoSelectionView subclasses, these fields have no initializers, so the
     * values initChild writes inside the base constructor are kept.
     */
    private String[] intentMessages3;

    private int itemCount3;
    private int[] resourceIDs;

    public PhotoSelectionEditBGView(Context context) {
        super(context);
    }

    public PhotoSelectionEditBGView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getCancelViewID() {
        return R.id.photoselection_cancel_button;
    }

    @Override
    protected String[] getIntentMessages() {
        return intentMessages3;
    }

    @Override
    protected int getItemCount() {
        return itemCount3;
    }

    @Override
    protected int[] getResourceIDs() {
        return resourceIDs;
    }

    @Override
    protected int getRootViewID() {
        return R.layout.photoselection_edit_bg_view;
    }

    @Override
    protected void initChild() {
        // itemCount3 sizes both arrays, so adding an option means raising it and filling one slot
        // in each array at the same index.
        itemCount3 = 6;
        resourceIDs = new int[itemCount3];
        resourceIDs[0] = R.id.photoselection_bg_button;
        resourceIDs[1] = R.id.photoselection_cam_button;
        resourceIDs[2] = R.id.photoselection_gallery_button;
        resourceIDs[3] = R.id.photoselection_facebook_button;
        resourceIDs[4] = R.id.photoselection_web_button;
        resourceIDs[5] = R.id.photoselection_nobg_button;

        intentMessages3 = new String[itemCount3];
        intentMessages3[0] = "com.cysanix.adf.photopunch.backgroundpicker_sample";
        intentMessages3[1] = "com.cysanix.adf.photopunch.backgroundpicker_camera";
        intentMessages3[2] = "com.cysanix.adf.photopunch.backgroundpicker_gallery";
        intentMessages3[3] = "com.cysanix.adf.photopunch.backgroundpicker_fromfacebook";
        intentMessages3[4] = "com.cysanix.adf.photopunch.backgroundpicker_fromweb";
        // Slot 5 pairs photoselection_nobg_button with the backgroundpicker_nobg action.
        intentMessages3[5] = "com.cysanix.adf.photopunch.backgroundpicker_nobg";
    }

}
