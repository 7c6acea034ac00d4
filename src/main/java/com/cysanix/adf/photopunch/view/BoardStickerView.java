/*
 * Sticker picker panel that inflates a grid, five category buttons and a progress bar. It then at
 * once starts an AsyncDataLoader, using this view as both the loader's progress display and its
 * data source. getData asks for the sticker list of the current category. contentChanged takes the
 * result: on a ProtocolException it shows a network error popup, otherwise it fills a new adapter
 * with the returned stickers. The category starts as HILARIOUS, matching the button preselected in
 * init.
 */
package com.cysanix.adf.photopunch.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.cysanix.adf.photopunch.adapter.BoardStickerAdapter;
import com.cysanix.adf.photopunch.protocol.GetStickerListResponse;
import com.cysanix.adf.photopunch.protocol.item.Stickers;
import com.cysanix.adf.photopunch.utils.PhotoPunchProtocolUtils;
import com.cysanix.adf.utils.LogU;
import com.cysanix.adf.utils.http.ProtocolException;
import com.cysanix.adf.widget.ADFProgressInterface;
import com.cysanix.adf.widget.AsyncDataInterface;
import com.cysanix.adf.widget.AsyncDataLoader;

import java.util.ArrayList;

import com.cysanix.adf.photopunch.R;

public class BoardStickerView extends LinearLayout implements ADFProgressInterface, AsyncDataInterface {
	protected String TAG = BoardStickerView.class.getSimpleName();

	private GridView gridView;
	private View progressBar;
	private BoardStickerAdapter adapter;
	View faceButton;
	View effectButton;
	View wordButton;
	View seasonButton;
	View hilariousButton;
	
	private OnClickListener clickListener;
	
	private static final String FACE_ACCESSORY = "FACEACCESSORY";
	private static final String NEW_EFFECTS = "NEWEFFECTS";
	private static final String NEW_WORDS = "NEWWORDS";
	private static final String SEASON = "SEASON";
	private static final String HILARIOUS = "HILARIOUS";
	/**
	 * getData reads this on every load; this class itself never reassigns it.
	 */
	String category = HILARIOUS;
	
	AsyncDataLoader loader;

	public BoardStickerView(Context context)
	{
		super(context);
		clickListener = new BoardStickerClickListener(this);
		init();
	}

	public BoardStickerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Created before init, which attaches it to all five category buttons.
		clickListener = new BoardStickerClickListener(this);
		init();
	}
	
	protected void init(){
		LayoutInflater inflater = (LayoutInflater) getContext()
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View view = inflater.inflate(R.layout.boardsticker_view, this);
		gridView = (GridView)view.findViewById(R.id.listview);
		
		faceButton = view.findViewById(R.id.facebutton);
		effectButton = view.findViewById(R.id.effectbutton);
		wordButton = view.findViewById(R.id.wordbutton);
		seasonButton = view.findViewById(R.id.seasonbutton);
		hilariousButton = view.findViewById(R.id.hilariousbutton);
		
		hilariousButton.setSelected(true);
		
		faceButton.setOnClickListener(clickListener);
		effectButton.setOnClickListener(clickListener);
		wordButton.setOnClickListener(clickListener);
		seasonButton.setOnClickListener(clickListener);
		hilariousButton.setOnClickListener(clickListener);
		
		progressBar = view.findViewById(R.id.view_progressBar);

		// Started last, after progressBar and gridView are assigned, because the loader is handed
		// this view and showProgress and contentChanged use those fields.
		loader = new AsyncDataLoader(this, this);
		loader.asyncLoadData();
	}

	@Override
	public void showProgress(boolean visible)
	{
		if (visible)
		{
			progressBar.setVisibility(View.VISIBLE);
		}
		else
		{
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void showProgressMore(boolean visible)
	{
		// do nothing
	}

	@Override
	public void contentChanged(Object data)
	{
		if (data != null && data instanceof ProtocolException)
		{
			LogU.e(TAG,	"ProtocolException occured!! (message:" + ((ProtocolException) data).getMessage() + ")");
			PhotoPunchPopup okPopup = PhotoPunchPopup
					.createOKPopup(R.string.notice_title, R.array.networkerror_message_array,
							null);
			okPopup.show(this);
		}
		
		// A null result or a ProtocolException falls to the else branch. That branch installs an
		// adapter with no data, so the grid no longer shows stickers from an earlier load.
		if (data != null
				&& !(data instanceof ProtocolException))
		{
			GetStickerListResponse result = (GetStickerListResponse) data;
			ArrayList<Stickers> stickers = result.stickers;
			// getContext must be an Activity here; any other Context type makes this cast throw
			// ClassCastException.
			adapter = new BoardStickerAdapter((Activity) getContext());
			adapter.setData(stickers);
			gridView.setAdapter(adapter);
		}
		else
		{
			adapter = new BoardStickerAdapter((Activity) getContext());
			gridView.setAdapter(adapter);
		}
	}
	
	@Override
	public void contentAppended(Object data)
	{
	}
	
	@Override
	public Object getData() throws ProtocolException
	{
		// Asks for the current category's stickers, with the 0 and null arguments passed as they
		// are. A thrown ProtocolException propagates to the caller.
		Object result = PhotoPunchProtocolUtils.getInstance().sticker(category, 0, null);
		return result;
	}
	
	@Override
	public Object getMoreData()
	{
		// There is no paging: more data is never returned, and contentAppended does nothing.
		return null;
	}

}
