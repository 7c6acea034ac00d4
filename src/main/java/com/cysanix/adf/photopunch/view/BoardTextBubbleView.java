/*
 * Horizontal strip of text bubble styles. Each row of the bubble table, a title string id plus a
 * thumbnail drawable id, becomes a thumbnail-and-title item tagged with its row index and wired to
 * one shared click listener. Unlike the border and filter strips, it extends LinearLayout directly
 * and keeps its own content and matrix fields. It adds no divider and no "Apply to All" item, so
 * every item it adds carries a non-negative tag.
 */
package com.cysanix.adf.photopunch.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cysanix.adf.utils.LogU;

import com.cysanix.adf.photopunch.R;

public class BoardTextBubbleView extends LinearLayout
{

	static final String LOG_TAG = BoardTextBubbleView.class.getSimpleName();
	

	LinearLayout content;
	Matrix matrix = new Matrix();
	
	protected View.OnClickListener mClickListener;
	
	/**
	 * Rows are tagged 0..16. The flipped cumulus and square styles are separate rows with their
	 * own tags, so inserting a row shifts the tag of every row after it.
	 */
	protected Object[][] mTextBubbles = {
			{ R.string.textbubble_original, 	R.drawable.bubble_thumbnail01 },
			{ R.string.textbubble_spark, 		R.drawable.bubble_thumbnail02 },
			{ R.string.textbubble_pink, 		R.drawable.bubble_thumbnail03 },
			{ R.string.textbubble_heart, 		R.drawable.bubble_thumbnail04 },
			{ R.string.textbubble_cloud, 		R.drawable.bubble_thumbnail05 },
			{ R.string.textbubble_dream, 		R.drawable.bubble_thumbnail06 },
			{ R.string.textbubble_circle, 		R.drawable.bubble_thumbnail07 },
			{ R.string.textbubble_cumulus, 		R.drawable.bubble_thumbnail08 },
			{ R.string.textbubble_cumulus_flip, R.drawable.bubble_thumbnail08_flip },
			{ R.string.textbubble_square, 		R.drawable.bubble_thumbnail09 },
			{ R.string.textbubble_square_flip, 	R.drawable.bubble_thumbnail09_flip },
			{ R.string.textbubble_shout, 		R.drawable.bubble_thumbnail10 },
			{ R.string.textbubble_smoke, 		R.drawable.bubble_thumbnail11 },
			{ R.string.textbubble_rolling, 		R.drawable.bubble_thumbnail12 },
			{ R.string.textbubble_postit, 		R.drawable.bubble_thumbnail13 },
			{ R.string.textbubble_tag, 			R.drawable.bubble_thumbnail14 },
			{ R.string.textbubble_wanted, 		R.drawable.bubble_thumbnail15 } };

	public BoardTextBubbleView(Context context)
	{
		super(context);
		// Created before init, because init assigns it to each item as the item is inflated.
		mClickListener = new BoardTextBubbleClickListener(this);
		init();
	}

	public BoardTextBubbleView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mClickListener = new BoardTextBubbleClickListener(this);
		init();
	}

	protected void init()
	{
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.boardframe_horizonscroll_view, this);
		content = (LinearLayout) this.findViewById(R.id.horizontalScrollView).findViewById(R.id.content);
		initTextBubbleList(inflater, content);
	}

	protected void initTextBubbleList(LayoutInflater inflater, final LinearLayout listView)
	{
		for (int i = 0; i < mTextBubbles.length; i++)
		{
			View convertView = inflater.inflate(R.layout.boardframe_item, null);
			
			ImageView frameImageimageView = (ImageView) convertView.findViewById(R.id.imageView);
			TextView frameTitleTextView = (TextView) convertView.findViewById(R.id.textView);
			
			frameImageimageView.setImageResource((Integer)mTextBubbles[i][1]);
			frameImageimageView.setScaleType(ImageView.ScaleType.MATRIX);
			// A scale of 1 about the drawable's centre is the identity. Under the MATRIX scale
			// type the thumbnail keeps its intrinsic size and is anchored at the top-left.
			matrix.setScale(1f, 1f, frameImageimageView.getDrawable().getIntrinsicWidth()/ 2f,
					frameImageimageView.getDrawable().getIntrinsicHeight()/2f);
			frameImageimageView.setImageMatrix(matrix);
			String bubbleName = getContext().getResources().getString((Integer)mTextBubbles[i][0]);
			frameTitleTextView.setText(bubbleName);
			// The row index is stored as an Integer tag on the item, tying the item to its row in
			// mTextBubbles.
			convertView.setTag(i);
			convertView.setOnClickListener(mClickListener);
			listView.addView(convertView);
			LogU.d(LOG_TAG, "init text bubble, " + bubbleName + ", " + (Integer)mTextBubbles[i][1]);
		}
	}
	
}
