/*
 * Binds a user's boards to grid cells of getCellSize() height, loading each board's content image
 * and showing a lock icon on non-public boards. Each filled cell carries its Boards item as its
 * tag for the listener attached by addOnClickListener. Empty and out-of-range positions get a
 * blank, unclickable cell.
 */
package com.cysanix.adf.photopunch.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.cysanix.adf.photopunch.protocol.item.Boards;
import com.skplanet.pics.android.PicsImageView;
import com.skplanet.pics.exception.PicsException;
import com.skplanet.rol.CropMethod;

import java.lang.ref.WeakReference;

import com.cysanix.adf.photopunch.R;

public class UserBoardAdapter extends BoardAdapter {

    public UserBoardAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // New cells are inflated once with a fixed height of getCellSize() and get their click
            // listener. They are added to mRecycleList through a weak reference, so the list does
            // not keep them alive.
            convertView = mInflater.inflate(R.layout.user_board_item, null, false);
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getCellSize()));
            addOnClickListener(convertView);
            mRecycleList.add(new WeakReference<View>(
                    convertView
                    ));
        }

        PicsImageView imageView = null;
        ImageView lockIcon = null;
        imageView = (PicsImageView) convertView.findViewById(R.id.imageView);
        lockIcon = (ImageView) convertView.findViewById(R.id.lockIcon);
        
        // A recycled cell still shows its old board, so its image, tag and clickability are reset
        // before the position is checked. Otherwise an empty position could display or open stale
        // data.
        imageView.setImageResource(R.color.white);
        imageView.setBackgroundColor(0xffffff);
        convertView.setTag(null);
        convertView.setClickable(false);

        // Positions past the data, and every position when the list is empty, keep this reset
        // state.
        if ((mDataList.size() == 0) || (position >= mDataList.size()))
        {
            return convertView;
        }

        Boards data = (Boards) getItem(position);

        if (data != null) {
            convertView.setClickable(true);
            try {
                imageView.sendImageRequest( true,
                                            data.contentImageUrl,
                                            null,
                                            getCellSize(),
                                            getCellSize(),
                                            CropMethod.CROP_TOP);
            } catch (PicsException e) {
                // A failed image request is only logged; the cell is still tagged and clickable.
                e.printStackTrace();
            }
            
            // Public boards (type 0) hide the lock icon.
            if ( data.publicType == 0 ) {
                lockIcon.setVisibility( View.GONE );
            } else {
                lockIcon.setVisibility( View.VISIBLE );
            }

            // The click listener reads this tag. A cell returned early, or with null data, has it
            // cleared above.
            convertView.setTag(data);
        }

        return convertView;
    }
}
