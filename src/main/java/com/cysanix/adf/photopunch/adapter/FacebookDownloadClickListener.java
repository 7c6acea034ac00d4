/*
 * Requests a download of a Facebook photo. onClick takes the Data tagged on the view, uses the
 * source URL of its first images entry, and broadcasts it under the facebook download action via
 * the application context.
 */
package com.cysanix.adf.photopunch.adapter;

import android.content.Intent;
import android.view.View;

import com.cysanix.adf.photopunch.utils.sns.facebook.Data;
import com.cysanix.adf.utils.AppUtils;

class FacebookDownloadClickListener implements View.OnClickListener {
    
    @Override
    public void onClick( View view ) {
        
        Data data = (Data) view.getTag();
        String url = data.images.get(0).source;
        
        Intent intent = new Intent( "com.cysanix.adf.photopunch.facebook.download" );
        intent.putExtra( "com.cysanix.adf.photopunch.facebook.download.uri", url );
        AppUtils.getApplicationContext().sendBroadcast( intent );
    }
}
