/*
 * Turns a tap on a web search cell into a download request. The view tag must be a Results item,
 * and its unescapedUrl is broadcast under the websearch download action through the application
 * context.
 */
package com.cysanix.adf.photopunch.adapter;

import android.content.Intent;
import android.view.View;

import com.cysanix.adf.photopunch.googleimage.Results;
import com.cysanix.adf.utils.AppUtils;

class WebSearchClickListener implements View.OnClickListener {
    
    @Override
    public void onClick( View view ) {
        
        Results data = (Results) view.getTag();
        String url = data.unescapedUrl;
        
        Intent intent = new Intent( "com.cysanix.adf.photopunch.websearch.download" );
        intent.putExtra( "com.cysanix.adf.photopunch.websearch.download.uri", url );
        AppUtils.getApplicationContext().sendBroadcast( intent );
    }
    
};
