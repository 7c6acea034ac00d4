/*
 * Horizontal strip of border choices for the photo editor. Each row of a table of string and
 * drawable resource ids becomes a thumbnail-and-title item tagged with its row index. A divider
 * and an "Apply to All" item tagged -1 close the list. Every item gets one shared click listener,
 * built before init runs. The inherited setChildSelected uses getChildIndex to turn the
 * composition's current border number into a child position.
 */
package com.cysanix.adf.photopunch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cysanix.adf.utils.LogU;

import com.cysanix.adf.photopunch.R;

public class BoardBorderView extends EditSubMenuView
{
	
	static final String LOG_TAG = BoardBorderView.class.getSimpleName();
	
	protected View.OnClickListener mClickListener;
	
	/**
	 * Each row is {title string id, thumbnail drawable id}. The row index becomes the item's tag
	 * and matches the border number getChildIndex returns, so reordering rows changes both.
	 */
	protected Object[][] mBorders = {
			{ R.string.border_org, 			R.drawable.boarder_image14 },
			{ R.string.border_stroke, 		R.drawable.boarder_image12 },
			{ R.string.border_colorful, 	R.drawable.boarder_image07 },
			{ R.string.border_shadow, 		R.drawable.boarder_image06 },
			{ R.string.border_blur, 		R.drawable.boarder_image09 },
			{ R.string.border_check, 		R.drawable.boarder_image02 },
			{ R.string.border_diagonal, 	R.drawable.boarder_image01 },
			{ R.string.border_torn, 		R.drawable.boarder_image03 },
			{ R.string.border_sshadow, 		R.drawable.boarder_image04 },
			{ R.string.border_sstroke, 		R.drawable.boarder_image05 },
			{ R.string.border_innerglow, 	R.drawable.boarder_image10 },
			{ R.string.border_outglow, 		R.drawable.boarder_image11 },
			{ R.string.border_dot, 			R.drawable.boarder_image13 } };

	public BoardBorderView(Context context)
	{
		super(context);
		// The listener has to exist before init, because init attaches it to every item as each is
		// inflated.
		mClickListener = new BoardBorderClickListener(this);
		init();
	}

	public BoardBorderView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mClickListener = new BoardBorderClickListener(this);
		init();
	}
	
	protected void init()
	{
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		inflater.inflate(R.layout.boardframe_horizonscroll_view, this);
		content = (LinearLayout) this.findViewById(R.id.horizontalScrollView).findViewById(R.id.content);
		initBorderList(inflater, content);
	}

	protected void initBorderList(LayoutInflater inflater,
			final LinearLayout listView)
	{
		for (int i = 0; i < mBorders.length; i++)
		{
			View convertView = inflater.inflate(R.layout.boardframe_item, null);
			ImageView frameImageimageView = (ImageView) convertView.findViewById(R.id.imageView);
			TextView frameTitleTextView = (TextView) convertView.findViewById(R.id.textView);
			
			frameImageimageView.setImageResource((Integer)mBorders[i][1]);
			frameImageimageView.setScaleType(ImageView.ScaleType.MATRIX);
			// A scale of 1 about the drawable's centre is the identity matrix. Under the MATRIX
			// scale type the thumbnail is therefore drawn at its intrinsic size from the top-left
			// corner, rather than fitted to the view.
			m.setScale(1f, 1f, frameImageimageView.getDrawable().getIntrinsicWidth()/ 2f,
					frameImageimageView.getDrawable().getIntrinsicHeight()/2f);
			frameImageimageView.setImageMatrix(m);
			String borderName = getContext().getResources().getString((Integer)mBorders[i][0]);
			frameTitleTextView.setText(borderName);
			// Items are added first and in row order, so row i keeps the same child position as
			// its tag i; setChildSelected relies on this.
			convertView.setTag(i);
			convertView.setOnClickListener(mClickListener);
			listView.addView(convertView);
			LogU.d(LOG_TAG, "init border, " + borderName + ", " + (Integer)mBorders[i][1]);
		}
		
		listView.addView(inflater.inflate(R.layout.boardframe_divider, null));
	
		
		// 'apply to all' 
		View convertView = inflater.inflate(R.layout.boardframe_item, null);
		
		ImageView frameImageimageView = (ImageView) convertView.findViewById(R.id.imageView);
		TextView frameTitleTextView = (TextView) convertView.findViewById(R.id.textView);
		frameImageimageView.setBackgroundResource(R.drawable.board_allapply_btn_selector);
		frameTitleTextView.setText("Apply to All");
		
		//set position index
		convertView.setTag(-1);
		// The tag -1 lies outside the row tags 0..12, so the shared listener can tell this item
		// apart from the border items.
		convertView.setOnClickListener(mClickListener);
		listView.addView(convertView);
		
		
	}

	@Override
	protected int getChildIndex(ImageCompositionView cv) {
		return cv.getBorderNumber();
	}
	
}
