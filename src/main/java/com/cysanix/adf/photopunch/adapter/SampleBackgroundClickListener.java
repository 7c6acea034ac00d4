/*
 * Asks for a sample background to be downloaded when its cell is tapped.
 */
package com.cysanix.adf.photopunch.adapter;

import android.content.Intent;
import android.view.View;

import com.cysanix.adf.photopunch.protocol.item.Backgrounds;
import com.cysanix.adf.photopunch.utils.ImageSize;
import com.cysanix.adf.utils.AppUtils;
import com.skplanet.rol.CropMethod;
import com.skplanet.rol.RoLTransformation;
import com.skplanet.rol.RoLURL;

class SampleBackgroundClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        // The view's tag must be the Backgrounds item for the cell.
        Backgrounds item = (Backgrounds) view.getTag();
        Intent intent = new Intent( "com.cysanix.adf.photopunch.samplegallery.download" );
        // The broadcast carries a composed RoL URL rather than item.image itself: the image is
        // requested at ImageSize's width and height with FIT cropping.
        String url = new RoLURL().setImageUrl( item.image )
                                 .setRoLTransformation(
                                         new RoLTransformation().setWidth( ImageSize.getMyImageWidth() )
                                                                .setHeight( ImageSize.getMyImageHeight() )
                                                                .setCropMethod( CropMethod.FIT ) ).getComposedUrl();
        intent.putExtra( "com.cysanix.adf.photopunch.samplegallery.download.uri", url );
        // Sent through the application context rather than the view's own context.
        AppUtils.getApplicationContext().sendBroadcast( intent );
    }
}
