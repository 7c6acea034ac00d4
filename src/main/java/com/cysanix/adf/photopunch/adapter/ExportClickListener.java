/*
 * Reacts to taps on export rows, whose tag must be an ExportAdapter.ExportItem. Only items not yet
 * complete send a broadcast, whose action is that item's own mBroadcastID, through the adapter's
 * context.
 */
package com.cysanix.adf.photopunch.adapter;

import android.content.Intent;
import android.view.View;

class ExportClickListener implements View.OnClickListener {

    final ExportAdapter adapter;

    ExportClickListener(ExportAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
    
        Object tag = view.getTag();
        if ( tag == null || !( tag instanceof ExportAdapter.ExportItem ) )
            return;

        ExportAdapter.ExportItem data = (ExportAdapter.ExportItem) tag;
        if ( !data.isComplete ) {
            Intent intent = new Intent( data.mBroadcastID );
            adapter.mContext.sendBroadcast( intent );
        }
    }
}
