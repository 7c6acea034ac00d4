/*
 * Lays Facebook photos out two per row. getCount reports rows, not photos, and getView turns a row
 * into two item indices. Each cell loads the last entry of its item's images list and carries the
 * Data item as its tag for a shared download click listener. On the last row of an odd-length
 * list, the second cell is hidden.
 */
package com.cysanix.adf.photopunch.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.cysanix.adf.photopunch.utils.ImageSize;
import com.cysanix.adf.photopunch.utils.sns.facebook.Data;
import com.cysanix.adf.utils.LogU;
import com.skplanet.pics.android.PicsImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import com.cysanix.adf.photopunch.R;

public class FacebookGalleryAdapter extends PhotoPunchBaseAdapter {
	protected static final String TAG = FacebookGalleryAdapter.class.getSimpleName();
	private static final int COLUMN_COUNT = 2;
	
	public FacebookGalleryAdapter(Activity activity){
		super(activity);
	}

    /**
     * Created on the first bind and reused for every cell.
     */
    FacebookDownloadClickListener clickListener = null;

    private void attachClickListener(View view){
        if(clickListener==null) {
            clickListener = new FacebookDownloadClickListener();
        }
        view.setOnClickListener(clickListener);
    }
	
	@Override
	public int getCount(){
		// Rounds up: 5 photos give 5 / 2 = 2 rows, plus 1 for the remainder, so 3; zero photos
		// give zero rows.
		int length = super.getCount();
		length /= COLUMN_COUNT;

		if( super.getCount() % COLUMN_COUNT != 0 ) length++;

		return length;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
    {
        View v;
        BoardPairHolder holder;
        if (convertView == null)
        {
			LogU.d(TAG, "convertview creation");

            v = mInflater.inflate(R.layout.main_my_pattern, null);
            holder = new BoardPairHolder();
            try {
                for(int i=0; i<COLUMN_COUNT; i++) {
                    // cell views are looked up by the field name of the generated resource id
                    int resId = com.cysanix.adf.photopunch.R.id.class.getField("image" + (i+1)).getInt(null);
                    View vImage = v.findViewById(resId);
                    holder.cellViews[i] = vImage.findViewById(R.id.layout);
                    holder.cellImages[i] = (PicsImageView) holder.cellViews[i].findViewById(R.id.imageView);
                    holder.cellLayouts[i] = holder.cellViews[i].findViewById(R.id.featured);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            v.setTag(holder);
			mRecycleList.add(new WeakReference<View>(v));
        }
		else{
            v = convertView;
            holder = (BoardPairHolder) convertView.getTag();
		}

		// Row 2 maps to photos 4 and 5.
		int firstPos  = position * COLUMN_COUNT;
		int secondPos = firstPos + 1;

		
		/*
		 * First cell : never be null.
		 */
        ArrayList mDataList = this.mDataList;
		// Always present because getCount rounds up, so firstPos is below the list size.
		Data data = (Data)mDataList.get(firstPos);
        // Cleared before the request so a recycled cell does not briefly show an old photo.
        holder.cellImages[0].setImageResource(R.color.white);
        holder.cellImages[0].setBackgroundColor(0xffffff);
        // Uses the last entry of images, so each Data must have at least one image.
        String source = data.images.get(data.images.size()-1).source;
        holder.cellImages[0].sendImageRequest(true, source, null, 2, ImageSize.getMyImageWidth(), ImageSize.getMyImageHeight());
        holder.cellViews[0].setTag(data);
        attachClickListener(holder.cellViews[0]);
		
		/*
		 * Second cell : may be null. so must check. and if second cell is null, set invisible the cell.
		 */
		if( secondPos < (mDataList != null ? mDataList.size() : 0) ){
			mDataList = this.mDataList;
			data = (Data) mDataList.get(secondPos);
            holder.cellImages[1].setImageResource(R.color.white);
            holder.cellImages[1].setBackgroundColor(0xffffff);
            source = data.images.get(data.images.size()-1).source;
            holder.cellImages[1].sendImageRequest(true, source, null, 2, ImageSize.getMyImageWidth(), ImageSize.getMyImageHeight());
            holder.cellViews[1].setTag(data);
            attachClickListener(holder.cellViews[1]);
			
			// Visibility is restored because a recycled row may have been hidden as a last odd
			// row.
			holder.cellImages[1].setVisibility(View.VISIBLE);
			holder.cellViews[1].setVisibility(View.VISIBLE);
        }
		else{
            holder.cellImages[1].setImageDrawable(null);
			holder.cellImages[1].setVisibility(View.INVISIBLE);
			holder.cellViews[1].setVisibility(View.INVISIBLE);
			holder.cellLayouts[1].setVisibility(View.GONE);
        }
        
        return v;
    }
}
