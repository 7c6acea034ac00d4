/*
 * Lays out web image search results two per row. getCount turns the item count into a row count,
 * and getView maps row p to items 2p and 2p+1. Each row view builds an ImagePairHolder once and
 * keeps it as its tag. Each cell carries its Results item as its tag and shares one
 * WebSearchClickListener, which reads that tag.
 */
package com.cysanix.adf.photopunch.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.cysanix.adf.photopunch.R;
import com.cysanix.adf.photopunch.googleimage.Results;
import com.cysanix.adf.photopunch.utils.ImageSize;
import com.cysanix.adf.utils.LogU;
import com.skplanet.pics.android.PicsImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import com.cysanix.adf.photopunch.R;

public class WebSearchAdapter extends PhotoPunchBaseAdapter {
    
    protected final static String TAG = WebSearchAdapter.class.getSimpleName();
    
    private final static int COLUMN_COUNT = 2;
    
    /**
     * Created on first use and reused for every cell, since the listener keeps no state.
     */
    WebSearchClickListener clickListener = null;
    
    public WebSearchAdapter(Activity activity) {
        super(activity);
    }

    private void attachClickListener( View view ) {
        if ( clickListener == null ) {
            clickListener = new WebSearchClickListener();
        }
        view.setOnClickListener( clickListener );
    }
    
    @Override
    public int getCount() {
    
        // Rounds up: 5 results give 5/2 = 2 plus 1 for the remainder, so 3 rows.
        int count = super.getCount() / COLUMN_COUNT;
        
        if ( super.getCount() % COLUMN_COUNT != 0 )
            count += 1;
        
        return count;
    }

    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ImagePairHolder holder;
        
        if (convertView == null) {
            LogU.d( TAG, "convertview creation" );
            convertView = mInflater.inflate(R.layout.main_my_pattern, null);

            holder = new ImagePairHolder();

            // Finds each cell by reflection on the R.id fields "image1" and "image2". If a field
            // is missing or inaccessible, the loop stops and later cells stay null in the holder.
            for (int i=0; i<COLUMN_COUNT; i++) {
                int kkk;
                try {
                    // Cell ids "image1", "image2" are looked up by name.
                    kkk = R.id.class.getField("image" + (i + 1)).getInt(null);
                    View bgView = convertView.findViewById(kkk);
                    View cellView = bgView.findViewById( R.id.layout );
                    holder.cellViews[i] = cellView;
                    holder.cellImages[i] = (PicsImageView) holder.cellViews[i].findViewById(R.id.imageView);
                    // The featured marker is hidden in every cell, and binding below never shows
                    // it again.
                    holder.cellViews[i].findViewById(R.id.featured).setVisibility( View.GONE );

                    continue;

                } catch (IllegalAccessException e) {
                } catch (NoSuchFieldException e) {
                }
                break;
            }
            convertView.setTag(holder);
            // A weak reference, so the recycle list does not keep row views alive.
            mRecycleList.add(new WeakReference<View>(
                    convertView
                    ));

        } else {
            holder = (ImagePairHolder) convertView.getTag();
        }

        // Row 2 covers items 4 and 5; with 5 results, nextPos 5 is out of range.
        int firstPos = position * COLUMN_COUNT;
        int nextPos = firstPos + 1;

        ArrayList<?> mDataList = this.mDataList;
        Results firstData = (Results) mDataList.get( firstPos );
        
        // The white placeholder replaces whatever image a recycled row showed until the new
        // thumbnail arrives.
        holder.cellImages[0].setImageResource(R.color.white);
        holder.cellImages[0].setBackgroundColor(0xffffff);
        holder.cellImages[0].sendImageRequest(true, firstData.tbUrl, null, 3, ImageSize.getMyImageWidth(), ImageSize.getMyImageHeight());
        holder.cellViews[0].setTag(firstData);
        attachClickListener( holder.cellViews[0] );

        if (nextPos < (mDataList != null ? mDataList.size() : 0)) {
            Results nextData = (Results) mDataList.get(nextPos);
            holder.cellImages[1].setImageResource(R.color.white);
            holder.cellImages[1].setBackgroundColor(0xffffff);
            holder.cellImages[1].sendImageRequest(true, nextData.tbUrl, null, 3, ImageSize.getMyImageWidth(), ImageSize.getMyImageHeight());
            holder.cellViews[1].setTag(nextData);
            attachClickListener( holder.cellViews[1] );
            
            holder.cellImages[1].setVisibility(View.VISIBLE);
            holder.cellViews[1].setVisibility(View.VISIBLE);
            

        } else {
            // An odd final item leaves the right cell empty. INVISIBLE rather than GONE keeps its
            // space in the row.
            holder.cellImages[1].setImageDrawable(null);
            holder.cellImages[1].setVisibility(View.INVISIBLE);
            holder.cellViews[1].setVisibility(View.INVISIBLE);
        }

        return convertView;
    }
}
