/*
 * Shows popular boards as grid cells whose height follows each board's aspect ratio at the cell
 * width, with a rank badge on the first ten positions. setData passes the list to the superclass
 * and also builds a comma-joined string of the board ids, which getIDsString returns until the
 * next setData call. getView inflates a cell only when none is offered for reuse, caches its child
 * views in a holder tag and keeps a weak reference to it in mRecycleList. It then fills the counts
 * and starts an image request sized to the cell.
 */
package com.cysanix.adf.photopunch.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysanix.adf.photopunch.protocol.item.Boards;
import com.skplanet.pics.android.PicsImageView;
import com.skplanet.pics.exception.PicsException;
import com.skplanet.rol.CropMethod;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import com.cysanix.adf.photopunch.R;

public class MainPopularAdapter extends GridAdapter {
	/**
	 * Comma-joined ids of the current list; stays empty until setData receives a nonempty list.
	 */
	private String ids;
	public MainPopularAdapter(Activity c) {
		super(c,2);
		ids = "";
	}
	
	/**
	 * Maps a position from 0 to 9 to its rank badge drawable and throws IndexOutOfBoundsException
	 * for any other index, so getView calls it only when pos < 10.
	 */
	private int getRankResource(int index){
		int rankResourceId = -1;
		switch(index){
		case 0:
			rankResourceId = R.drawable.main_gallery_rank01;
			break;
		case 1:
			rankResourceId = R.drawable.main_gallery_rank02;
			break;
		case 2:
			rankResourceId = R.drawable.main_gallery_rank03;
			break;
		case 3:
			rankResourceId = R.drawable.main_gallery_rank04;
			break;
		case 4:
			rankResourceId = R.drawable.main_gallery_rank05;	
			break;
		case 5:
			rankResourceId = R.drawable.main_gallery_rank06;	
			break;
		case 6:
			rankResourceId = R.drawable.main_gallery_rank07;	
			break;
		case 7:
			rankResourceId = R.drawable.main_gallery_rank08;	
			break;
		case 8:
			rankResourceId = R.drawable.main_gallery_rank09;	
			break;
		case 9:
			rankResourceId = R.drawable.main_gallery_rank10;	
			break;	
		default:
			throw new IndexOutOfBoundsException("index:"+index);
		}
		return rankResourceId;
	}
	
	public String getIDsString() {
		return ids;
	}
	
	@Override
	public void setData(ArrayList list){
		super.setData(list);
		
		// The first id is appended before the loop so no leading comma appears; ids 7, 12 and 3
		// give "7,12,3", and an empty list gives "".
		StringBuffer sb = new StringBuffer();
		if(list.size() > 0){
			Boards b = (Boards)list.get(0);
			sb.append(b.id);
			for (int index=1;index<list.size();index++) {
				b = (Boards)list.get(index);
				sb.append(",").append(b.id);
			}
			
		}
		ids = sb.toString();
	}
	
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHoler viewHoler;
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.main_popular_item, null,false);
			
			viewHoler = new ViewHoler();
			viewHoler.imageView = (PicsImageView)convertView.findViewById(R.id.imageView);
			viewHoler.ranking = (ImageView)convertView.findViewById(R.id.ranking);
			viewHoler.likecount = (TextView)convertView.findViewById(R.id.likecount);
			viewHoler.commentcount = (TextView)convertView.findViewById(R.id.commentcount);
			
			convertView.setTag(viewHoler);
			
			// Only freshly inflated cells are added, so mRecycleList gets one entry per distinct
			// cell view rather than one per bind.
			mRecycleList.add(new WeakReference<View>(convertView));
		} else {
			viewHoler = (ViewHoler)convertView.getTag();
		}
		
		Boards board = (Boards)getItem(pos);
		// A reused cell may still show a badge from its earlier position, so positions 10 and
		// above must hide it explicitly.
		if(pos < 10){
			viewHoler.ranking.setVisibility(View.VISIBLE);
			viewHoler.ranking.setImageResource(getRankResource(pos));
		}
		else{
			viewHoler.ranking.setVisibility(View.GONE);
		}
		viewHoler.likecount.setText(board.likeCount+"");
		viewHoler.commentcount.setText(board.commentCount + "");
		
		// Multiplying before dividing limits integer truncation: a cell width of 360 and a board
		// of 800×600 give 360*600/800 = 270; a board width of 0 throws ArithmeticException.
		int imageHeight = getCellSize()* board.height/board.width;
		
		convertView.setLayoutParams(new AbsListView.LayoutParams(getCellSize(), imageHeight));
		try {
			// White placeholder first, so a reused cell does not keep another board's picture
			// while the new one loads.
			viewHoler.imageView.setImageResource(R.color.white);
			viewHoler.imageView.sendImageRequest(true, board.contentImageUrl, null, getCellSize(), imageHeight, CropMethod.FIT);
		
		} catch (PicsException e) {
			// A failed request is only logged and the cell keeps the white placeholder.
			e.printStackTrace();
		}
		return convertView;
	}
	
}
