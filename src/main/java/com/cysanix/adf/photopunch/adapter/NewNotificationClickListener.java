/*
 * Opens DetailActivity for a tapped notification. The clicked view's tag must be a
 * NewNotificationHolder whose notification is set. onClick copies that notification's board,
 * content image URL, user name, user id and image width and height into an explicit intent and
 * starts it with the adapter's context.
 */
package com.cysanix.adf.photopunch.adapter;

import android.content.Intent;
import android.view.View;

import com.cysanix.adf.photopunch.DetailActivity;

class NewNotificationClickListener implements View.OnClickListener {

    final NewNotificationAdapter adapter;

    NewNotificationClickListener(NewNotificationAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        
        NewNotificationHolder holder = (NewNotificationHolder) view.getTag();
        Intent intent = new Intent( adapter.context, DetailActivity.class );
        // The board id travels as a String, so board 42 arrives as "42".
        intent.putExtra("com.cysanix.adf.photopunch.detail.boardid", Integer.toString( holder.notification.board ));
        intent.putExtra("com.cysanix.adf.photopunch.detail.image", holder.notification.contentImageUrl );
        intent.putExtra("com.cysanix.adf.photopunch.detail.username", holder.notification.username );
        intent.putExtra("com.cysanix.adf.photopunch.detail.userid", holder.notification.user );
        intent.putExtra("com.cysanix.adf.photopunch.detail.image_width", holder.notification.width );
        intent.putExtra("com.cysanix.adf.photopunch.detail.image_height", holder.notification.height );
        adapter.context.startActivity( intent );
    }
}
