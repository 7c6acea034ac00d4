/*
 * Three-column grid of local punch-shot images in square cells of getCellSize(). In edit mode each
 * cell shows an overlay whose selected state mirrors its PunchShotData.checked flag. setEditMode
 * stores the flag, unchecks every item when leaving edit mode, and changes overlay visibility
 * directly on cells still held in mRecycleList. Cells already on screen therefore update without
 * waiting to be rebound.
 */
package com.cysanix.adf.photopunch.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.skplanet.pics.android.PicsImageView;

import java.lang.ref.WeakReference;
import java.util.Iterator;

import com.cysanix.adf.photopunch.R;

public class PunchShotListAdapter extends GridAdapter {
	View.OnClickListener clickListener = new PunchShotClickListener(this);
	boolean editMode;
	int selectedCount;
	
	public PunchShotListAdapter(Activity c, boolean editMode) {
		super(c,3);
		this.editMode = editMode;
	}
	
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		PunchShotHolder holder;	
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.punchshotview_item, null, false);

			holder = new PunchShotHolder();
			holder.imageView = (PicsImageView)convertView.findViewById(R.id.imageView);
			holder.view = convertView.findViewById(R.id.imageControl);
			// Padding is in raw pixels, not dp.
			convertView.setPadding(8, 3, 8, 3);
			convertView.setLayoutParams(new AbsListView.LayoutParams(getCellSize(), getCellSize()));
			
			convertView.setOnClickListener(clickListener);
			convertView.setTag(holder);
			convertView.setClickable(true);
			mRecycleList.add(new WeakReference<View>(convertView));
		} else {
			holder = (PunchShotHolder) convertView.getTag();
		}


		PunchShotData item = (PunchShotData) getItem(pos);
		// Set on every bind so the holder tag names the item this cell now shows.
		holder.data = item;
		
		if(!editMode)
			holder.view.setVisibility(View.GONE);
		else {
			holder.view.setVisibility(View.VISIBLE);
			
			if(item.checked)
				holder.view.setSelected(true);
			else
				holder.view.setSelected(false);
		}
		// White placeholder, then a local image request sized to the square cell.
		holder.imageView.setImageResource(R.color.white);
		holder.imageView.sendLocalImageRequest(true, item.data, null, 3, getCellSize(), getCellSize());
		holder.imageView.setBackgroundColor(0xffffffff);

		return convertView;
	}
	
	public void setEditMode(boolean enterEditMode) {
		editMode = enterEditMode;
		int visibility;
		
		if(enterEditMode) {
			visibility = View.VISIBLE;
		} else {
			visibility = View.GONE;
			// Leaving edit mode unchecks every item, so edit mode starts again with nothing
			// selected.
			if(mDataList != null){
				Iterator it = mDataList.iterator();
				while(it.hasNext()) {
					((PunchShotData)it.next()).checked = false;
				}
			}
		}
		
		// Skipped after recycle, and cells whose weak reference has been cleared are passed over.
		if(mDataList != null && !(isRecycled())) {
			for(WeakReference<View> rv : mRecycleList) {
				View view = rv.get();
				if(view != null) {
					PunchShotHolder holder = (PunchShotHolder) view.getTag();
					(holder.view).setVisibility(visibility);
				}
			}
		}
	}
}
