/*
 * Shows background samples two per row: getCount returns the number of rows, rounded up, and
 * getView binds items pos*2 and pos*2+1 into the row's two cells. On inflation, cell views are
 * found by reflection on R.id field names and cached in a ResultPairHolder. Each bound cell
 * carries its Backgrounds item as its tag and the shared SampleBackgroundClickListener. When the
 * second item is past the end of the list, the second cell is made invisible but keeps its space.
 */
package com.cysanix.adf.photopunch.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.cysanix.adf.photopunch.protocol.item.Backgrounds;
import com.cysanix.adf.photopunch.utils.ImageSize;
import com.cysanix.adf.utils.LogU;
import com.skplanet.pics.android.PicsImageView;
import com.skplanet.pics.exception.PicsException;
import com.skplanet.rol.CropMethod;

import java.lang.ref.WeakReference;

import com.cysanix.adf.photopunch.R;

public class SampleGalleryAdapter  extends PhotoPunchBaseAdapter {
	private static final int COLUMN_COUNT = 2;
	protected static final String TAG = SampleGalleryAdapter.class.getSimpleName();
	
	/**
	 * Created on the first bind and then shared by every cell.
	 */
	SampleBackgroundClickListener clickListener = null;
	
	public SampleGalleryAdapter(Activity c) {
		super(c);
	}

	private void bindClickListener(View target){
		
		if (clickListener == null) {
			clickListener = new SampleBackgroundClickListener();
		}
		target.setOnClickListener(clickListener);
	}
	

	@Override
	public int getCount() {
		// Rows, not items: 5 items give 5/2 = 2 plus 1 for the remainder, so 3 rows; 0 items give
		// 0.
		int count = super.getCount()/COLUMN_COUNT;
		
		if (super.getCount() % COLUMN_COUNT != 0) {
			count++;
		}
		return count;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ResultPairHolder holder;
		if (convertView == null) {
			LogU.d(TAG, "convertview creation");
			convertView = mInflater.inflate(R.layout.main_my_pattern, null);
			
			holder = new ResultPairHolder();
			
			// cell ids image1, image2, ... are looked up by name
			try {
				// If a field lookup fails the exception is ignored and the holder is stored with
				// only the cells found so far.
				for (int i=0; i<COLUMN_COUNT; i++) {
					// Cell ids are read by name from com.cysanix.adf.photopunch.R.id, not the imported
					// R, as fields "image1", "image2" and so on up to COLUMN_COUNT.
					View cell = convertView.findViewById(com.cysanix.adf.photopunch.R.id.class.getField("image"+(i+1)).getInt(null));
					holder.cellViews[i] = cell.findViewById(R.id.layout);
					holder.cellImages[i] = (PicsImageView)holder.cellViews[i].findViewById(R.id.imageView);
					holder.cellLayouts[i] = holder.cellViews[i].findViewById(R.id.featured);
				}
			} catch (NoSuchFieldException  | IllegalArgumentException | IllegalAccessException e) {
			}

			convertView.setTag(holder);
			mRecycleList.add(new WeakReference<View>(convertView));
		} else {
			holder = (ResultPairHolder)convertView.getTag();
		}
		
		// Row pos starts at item pos*2, so row 2 covers items 4 and 5; the post-increment leaves
		// index on the second item.
		int index = pos*COLUMN_COUNT;
		Backgrounds info = (Backgrounds) mDataList.get(index++);
		try {
			holder.cellImages[0].setImageResource(R.color.white);
			holder.cellImages[0].setBackgroundColor(0xffffff);
			holder.cellImages[0].sendImageRequest(true, info.image, null, ImageSize.getMyImageWidth(), ImageSize.getMyImageHeight(), CropMethod.FIT);
		} catch (PicsException e) {
			e.printStackTrace();
		}
		
		holder.cellViews[0].setTag(info);
		bindClickListener(holder.cellViews[0]);
		
		// Only a featured value of 1 shows the badge layout; any other value hides it, which
		// clears a badge left by the row's earlier contents.
		if(info.featured == 1) {
			holder.cellLayouts[0].setVisibility(View.VISIBLE);
		} else {
			holder.cellLayouts[0].setVisibility(View.GONE);
		}
		
		// The second item exists only when index < size; with 5 items, row 2 has index 5, so its
		// second cell is hidden.
		if (index < ((mDataList == null) ? 0 : mDataList.size())) {
			info = (Backgrounds) mDataList.get(index);
			try {
				holder.cellImages[1].setImageResource(R.color.white);
				holder.cellImages[1].setBackgroundColor(0xffffff);
				holder.cellImages[1].sendImageRequest(true, info.image, null, ImageSize.getMyImageWidth(), ImageSize.getMyImageHeight(), CropMethod.FIT);
			} catch (PicsException e) {
				e.printStackTrace();
			}
			holder.cellViews[1].setTag(info);
			bindClickListener(holder.cellViews[1]);
			holder.cellImages[1].setVisibility(View.VISIBLE);
			if(info.featured == 1) {
				holder.cellLayouts[1].setVisibility(View.VISIBLE);
			} else {
				holder.cellLayouts[1].setVisibility(View.GONE);
			}
			// Restored explicitly, since a reused row may have hidden this cell for a shorter
			// final row.
			holder.cellViews[1].setVisibility(View.VISIBLE);
		} else {
			holder.cellImages[1].setImageResource(R.color.white);
			holder.cellImages[1].setBackgroundColor(0xffffff);
			// INVISIBLE rather than GONE, so the empty second cell still takes its place in the
			// row.
			holder.cellImages[1].setVisibility(View.INVISIBLE);
			holder.cellViews[1].setVisibility(View.INVISIBLE);
			holder.cellLayouts[1].setVisibility(View.GONE);
		}
		
		return convertView;
	}

}
