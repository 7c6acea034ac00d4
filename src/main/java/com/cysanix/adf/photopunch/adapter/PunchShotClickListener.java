/*
 * Handles taps on punch shot cells, whose view tag is a PunchShotHolder; a holder with no data
 * does nothing.
 */
package com.cysanix.adf.photopunch.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cysanix.adf.utils.AppUtils;

class PunchShotClickListener implements View.OnClickListener {
    
    final PunchShotListAdapter adapter;
    
    PunchShotClickListener( PunchShotListAdapter adapter ) {
        this.adapter = adapter;
    }
    
    @Override
    public void onClick( View view ) {
    
        PunchShotHolder holder = (PunchShotHolder) view.getTag();
        PunchShotData data = holder.data;
        
        if ( data != null ) {
            // In edit mode a tap flips both the item's checked flag and the view's selected state,
            // and nothing is broadcast.
            if ( adapter.editMode ) {
                
                data.checked = !data.checked;
                view.setSelected( !view.isSelected() );
                
            } else {
                // Otherwise the choice goes out as a broadcast. It carries the id as a string (5
                // becomes "5"), the item's data, and the adapter's selectedCount under the mode
                // key.
                Intent intent = new Intent( "com.cysanix.adf.photopunch.punchshot_select" );
                intent.putExtra( "com.cysanix.photopunch.punchshot.id", data.id+"" );
                intent.putExtra( "com.cysanix.photopunch.punchshot.data", data.data );
                intent.putExtra( "com.cysanix.photopunch.punchshot.mode", adapter.selectedCount );
                
                Context context = AppUtils.getApplicationContext();
                context.sendBroadcast( intent );
            }
        }
    }
}
