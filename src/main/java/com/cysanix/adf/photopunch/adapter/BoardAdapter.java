/*
 * Shows boards as a three-column grid of image cells, each as tall as the computed cell size. Each
 * cell loads its board's content image cropped from the top and carries the Boards item as its
 * tag. One shared BoardItemClickListener handles taps. setData also keeps a comma-joined string of
 * the board ids.
 */
package com.cysanix.adf.photopunch.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.cysanix.adf.photopunch.protocol.item.Boards;
import com.skplanet.pics.android.PicsImageView;
import com.skplanet.pics.exception.PicsException;
import com.skplanet.rol.CropMethod;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import com.cysanix.adf.photopunch.R;

public class BoardAdapter extends GridAdapter {
    private static final int COLUMN_COUNT = 3;
    /**
     * Created on first use and shared by every cell, so it must find the board from the clicked
     * view's tag.
     */
    private BoardItemClickListener clickListener = null;
    /**
     * Empty until setData runs.
     */
    private String idsString = "";


	public BoardAdapter(Activity activity) {
		super(activity, COLUMN_COUNT);
	}

    protected void addOnClickListener(View v){
        if(clickListener == null){
            clickListener = new BoardItemClickListener(this, mContext);
        }
        v.setOnClickListener(clickListener);
    }

    public String getIDsString(){
        return idsString;
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		PicsImageView view = null;
		if (v == null) {
			view = new PicsImageView(mContext);
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getCellSize()));
            addOnClickListener(view);

			v = view;
            // Held weakly, so the list does not keep discarded cells alive.
            mRecycleList.add(new WeakReference<View>(v));
        } else {
            view = (PicsImageView) v;
        }

        // Every bind resets image, tag and clickability, so a recycled cell neither shows nor
        // opens the previous board.
        view.setImageResource(R.color.white);
        view.setBackgroundColor(0xffffff);
        view.setTag(null);
        view.setClickable(false);

        
		// With no data every cell stays blank and unclickable.
		if (mDataList.size() == 0) return view;

		if (position < mDataList.size()) {
			Boards board = (Boards) getItem(position);

            if(board != null) {
                view.setClickable(true);
                try {
                    // Requests a square image of cellSize by cellSize pixels.
                    view.sendImageRequest(true, board.contentImageUrl, null, getCellSize(), getCellSize(), CropMethod.CROP_TOP);
                } catch(PicsException e){
                    e.printStackTrace();
                }

                view.setTag(board);
            }
		}
		
		return view;
	}

    @Override
    public void setData(ArrayList list) {
        super.setData(list);

        // Ids 7, 9 and 12 give "7,9,12"; an empty list gives "".
        StringBuffer sb = new StringBuffer();
        if(list.size() > 0) {
            sb.append(((Boards) list.get(0)).id);
            for (int a = 1; a < list.size(); a++) {
                sb.append(",");
                sb.append(((Boards) list.get(a)).id);
            }
        }

        idsString = sb.toString();
    }

}
