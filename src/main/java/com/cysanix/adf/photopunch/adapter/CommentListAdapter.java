/*
 * Shows comments as rows with a profile image, user name, message and relative time. Views are
 * reused through a PhotoViewHolder kept in the row tag. Each clickable sub-view is tagged with its
 * Comments item, so the two listener instances, shared by every row, know which comment was hit.
 * Long click is enabled only on comments whose userid matches the logged-in user. deleteItemById
 * removes one comment from the data by id.
 */
package com.cysanix.adf.photopunch.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cysanix.adf.photopunch.protocol.item.Comments;
import com.cysanix.adf.photopunch.utils.HRTimeUtils;
import com.cysanix.adf.photopunch.utils.LoginManager;
import com.cysanix.adf.utils.DeviceUtils;
import com.skplanet.pics.android.PicsImageView;

import java.lang.ref.WeakReference;

import com.cysanix.adf.photopunch.R;

public class CommentListAdapter extends PhotoPunchBaseAdapter {
	
	public CommentListAdapter(Activity activity) {
		super(activity);
	}

	/**
	 * Delete comment item through comment id
	 * @param commentID
	 * @return true if delete operation was successful. false if comment id was not available
	 */
	public boolean deleteItemById(String commentID) {
		// A null or empty list returns false without searching.
		if (mDataList == null || mDataList.size() == 0) return false;
		
		for (Object obj : mDataList) {
			Comments comments = (Comments)obj;
			if (comments.id.equals(commentID)) {
				// Removing during the for-each is followed by an immediate return, so the loop
				// never advances after the change; only the first matching id is removed, and the
				// caller must refresh the list.
				mDataList.remove(comments);
				return true;
			}
		}
		
		return false;
	}

    /**
     * Single instances shared by all rows; they rely on the per-row tags set in getView.
     */
    View.OnClickListener clickListener = new CommentClickListener(this);
    View.OnLongClickListener longClickListener = new CommentLongClickListener(this);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        PhotoViewHolder holder;
        
		View v = convertView;
		
		if (v == null) {
			v = mInflater.inflate(R.layout.comment_item, null);

            holder = new PhotoViewHolder();
            holder.bottomLayout = v.findViewById(R.id.layout);
            holder.imageView = (PicsImageView) v.findViewById(R.id.profileImage);
            holder.titleView = (TextView) v.findViewById(R.id.username);
            holder.subtitleView = (TextView) v.findViewById(R.id.content);
            holder.countView = (TextView) v.findViewById(R.id.time);

            holder.topLayout = v.findViewById(R.id.profileFrame);

            holder.titleView.setOnClickListener(clickListener);
            holder.imageView.setOnClickListener(clickListener);
            holder.topLayout.setOnClickListener(clickListener);
            v.setTag(holder);
			mRecycleList.add(new WeakReference<View>(v));
		}
		else{
            holder = (PhotoViewHolder) v.getTag();
        }

		final Comments comments = (Comments)mDataList.get(position);

        // Tags are reset on every bind because a recycled row still holds its previous comment.
        holder.titleView.setTag(comments);
        holder.imageView.setTag(comments);
        holder.topLayout.setTag(comments);
        holder.bottomLayout.setTag(comments);

        // The else branch must clear the listener, or a recycled row from the user's own comment
        // would stay long-clickable.
        if( true == comments.userid.equals(LoginManager.getInstance().userid))
        {
            holder.bottomLayout.setLongClickable(true);
            holder.bottomLayout.setOnLongClickListener(longClickListener);
        }
        else
        {
            holder.bottomLayout.setLongClickable(false);
            holder.bottomLayout.setOnLongClickListener(null);
        }
		
		//profile image
		holder.imageView.sendImageRequest(true, comments.profileImg, mContext.getResources().getDrawable(R.drawable.detail_comment_profile_noimage), 1, DeviceUtils.getInstance().convertDIPtoPixel(25.5f), DeviceUtils.getInstance().convertDIPtoPixel(25.5f));
		holder.titleView.setText(comments.username);
		holder.subtitleView.setText(comments.message);
		
		int commentCount = comments.diffTime;		

        // diffTime is formatted by HRTimeUtils, and only the first element of the returned array
        // is shown.
        holder.countView.setText(HRTimeUtils.getInstance().makeHRTime(commentCount)[0]);
							
		return v;
	}
}
