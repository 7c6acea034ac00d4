/*
 * Horizontal strip of photo filter choices. Each row of the filter table, a title string id and a
 * thumbnail drawable id, becomes a tagged item that shares one click listener. A divider and an
 * "Apply to All" item tagged -1 close the list. The constructors create the listener before init,
 * because init hands it to every item. getChildIndex returns the composition's filter number,
 * which the inherited setChildSelected uses as a child position.
 */
package com.cysanix.adf.photopunch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cysanix.adf.photopunch.R;

public class BoardFilterView extends EditSubMenuView {
	static final String LOG_TAG = BoardBorderView.class.getSimpleName();

	protected View.OnClickListener mClickListener;

	/**
	 * Row order defines the filter numbers. Sixteen rows give item tags 0 to 15, and the divider
	 * and "Apply to All" are added after them.
	 */
	Object[][] filters = {
			{ R.string.filter_normal,		R.drawable.filter_image01_normal }, 
			{ R.string.filter_chineseink, 	R.drawable.filter_image02_chineseink },
			{ R.string.filter_cotton, 		R.drawable.filter_image03_cotton }, 
			{ R.string.filter_spotlight, 	R.drawable.filter_image04_spotlight },
			{ R.string.filter_sepia, 		R.drawable.filter_image05_sepia },  
			{ R.string.filter_milky, 		R.drawable.filter_image06_milky }, 
			{ R.string.filter_dawn, 		R.drawable.filter_image07_dawn }, 
			{ R.string.filter_sketchbook, 	R.drawable.filter_image08_sketchbook },
			{ R.string.filter_toon, 		R.drawable.filter_image09_toon }, 
			{ R.string.filter_missetikate, 	R.drawable.filter_image10_missetikate },
			{ R.string.filter_espresso, 	R.drawable.filter_image11_espresso }, 
			{ R.string.filter_kuwahara, 	R.drawable.filter_image12_kuwahara }, 
			{ R.string.filter_amartorka, 	R.drawable.filter_image13_amartorka },
			{ R.string.filter_vanilasky, 	R.drawable.filter_image14_vanilasky }, 
			{ R.string.filter_ovid, 		R.drawable.filter_image15_ovid },  
			{ R.string.filter_vignette, 	R.drawable.filter_image16_vignette } };

	public BoardFilterView(Context context)
	{
		super(context);
		mClickListener = new BoardFilterClickListener(this);
		init();
	}

	public BoardFilterView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mClickListener = new BoardFilterClickListener(this);
		init();
	}

	protected void init()
	{
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.boardframe_horizonscroll_view, this);
		content = (LinearLayout) this.findViewById(R.id.horizontalScrollView).findViewById(R.id.content);
		initFilterList(inflater, content);
	}

	protected void initFilterList(LayoutInflater inflater, final LinearLayout listView)
	{
		for (int i = 0; i < filters.length; i++)
		{
			View convertView = inflater.inflate(R.layout.boardframe_item, null);
			
			ImageView frameImageimageView = (ImageView) convertView.findViewById(R.id.imageView);
			TextView frameTitleTextView = (TextView) convertView.findViewById(R.id.textView);
			
			frameImageimageView.setImageResource((Integer)filters[i][1]);
			frameImageimageView.setScaleType(ImageView.ScaleType.MATRIX);
			// Scaling by 1 about the drawable's centre leaves the matrix as the identity. The
			// thumbnail keeps its intrinsic size and is drawn from the top-left corner instead of
			// being fitted to the view.
			m.setScale(1f, 1f, frameImageimageView.getDrawable().getIntrinsicWidth()/ 2f,
					frameImageimageView.getDrawable().getIntrinsicHeight()/2f);
			frameImageimageView.setImageMatrix(m);
			frameTitleTextView.setText(getContext().getResources().getString((Integer)filters[i][0]));
			// The tag is the row index. Because items are added in row order, it also equals the
			// item's child position, which getChildIndex relies on for highlighting.
			convertView.setTag(i);
			convertView.setOnClickListener(mClickListener);
			listView.addView(convertView);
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
		// The tag -1 falls outside the filter rows 0..15, which lets the shared listener tell this
		// item apart from the filter items.
		convertView.setOnClickListener(mClickListener);
		listView.addView(convertView);
	}
	
	@Override
	protected int getChildIndex(ImageCompositionView cv) {
		return cv.getFilterNumber();
	}
}
