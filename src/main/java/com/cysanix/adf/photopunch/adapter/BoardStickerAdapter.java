/*
 * Builds the sticker picker rows and turns a tap into an app-wide broadcast. Stickers whose image
 * is an android_asset URI load from local assets. Other stickers load from the network scaled to
 * fit. A new-icon badge shows unless the sticker's n field is zero. The adapter is its own click
 * listener and reads the sticker back from the row's tag.
 */
package com.cysanix.adf.photopunch.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.cysanix.adf.photopunch.protocol.item.Stickers;
import com.cysanix.adf.photopunch.utils.ImageSize;
import com.cysanix.adf.photopunch.utils.PhotoPunchAppUtils;
import com.cysanix.adf.photopunch.utils.PhotoPunchConstants;
import com.cysanix.adf.utils.AppUtils;
import com.skplanet.pics.android.PicsImageView;
import com.skplanet.pics.exception.PicsException;
import com.skplanet.rol.CropMethod;

import java.lang.ref.WeakReference;

import com.cysanix.adf.photopunch.R;

public class BoardStickerAdapter extends PhotoPunchBaseAdapter implements View.OnClickListener {
	
	public BoardStickerAdapter(Activity activity) {
		super(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		
		if (v == null) {
			// The listener is attached only when a row is first inflated, since the adapter
			// instance serves every row.
			v = mInflater.inflate(R.layout.boardsticker_item, null);
			
			// set onclicklistener
			v.setOnClickListener(this);
			
			mRecycleList.add(new WeakReference<View>(v));
		}
		
		Stickers sticker = (Stickers)mDataList.get(position);
		if (sticker != null) {
			if (sticker.image != null && sticker.image.startsWith("file:///android_asset/")) {
				// Drops the first IMAGE_ASSET_PREFIX_LENGTH characters of the URI and puts "T/" in
				// front to form the asset request path.
				String path = "T/" + sticker.image.substring(PhotoPunchConstants.IMAGE_ASSET_PREFIX_LENGTH);
				PicsImageView pv = (PicsImageView)v.findViewById(R.id.imageView);
                pv.sendLocalAssetImageRequest(path, ImageSize.getImageDefault(), 3, ImageSize.getBoardStickerWidth(), ImageSize.getBoardStickerHeight());
			} else {
				try {
                    PicsImageView pv = (PicsImageView)v.findViewById(R.id.imageView);
                    pv.setBackgroundColor(0xffffff);
                    // A sticker with no image gets only the background color.
                    if(sticker.image != null)
                        pv.sendImageRequest(true, sticker.image, null, ImageSize.getBoardStickerWidth(), ImageSize.getBoardStickerHeight(), CropMethod.FIT);
				} catch (PicsException e) {
					e.printStackTrace();
				}
			}
		}

        View newicon_view = v.findViewById(R.id.newicon);
		// The badge is hidden only for a non-null sticker with n equal to 0; a null sticker leaves
		// it visible.
		if (sticker != null && sticker.n == 0){
            newicon_view.setVisibility(View.GONE);
        }
        else{
            newicon_view.setVisibility(View.VISIBLE);
        }
		
		// onClick depends on this tag; a null sticker makes the tap do nothing.
		v.setTag(sticker);
		
		return v;
	}

	@Override
	public void onClick(View v) {
		Stickers sticker = (Stickers)(v.getTag());
		if (sticker != null && sticker.image != null) {
			Intent fi = new Intent("com.cysanix.adf.photopunch.sticker_select");
			// Asset URIs go out unchanged; remote images are replaced by the URL from
			// generateSSizeImageURL with FIT cropping.
			if (sticker.image.startsWith("file:///android_asset/")) {
				fi.putExtra("com.cysanix.photopunch.sticker.url",  sticker.image);	
			} else {
				fi.putExtra("com.cysanix.photopunch.sticker.url",  PhotoPunchAppUtils.generateSSizeImageURL(sticker.image, CropMethod.FIT));
			}
			
			// Sent through the application context, so no activity reference is needed here.
			AppUtils.getApplicationContext().sendBroadcast(fi);
		}
	}
	
}
