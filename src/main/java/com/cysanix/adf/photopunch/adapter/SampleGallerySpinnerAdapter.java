/*
 * Spinner adapter over a Categories array that shows each category's name, with one layout for the
 * closed spinner and another for drop-down entries. Both methods reuse convertView when it is
 * given and only set the text, so both layouts must contain R.id.textView.
 */
package com.cysanix.adf.photopunch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cysanix.adf.photopunch.protocol.item.Categories;

import com.cysanix.adf.photopunch.R;

public class SampleGallerySpinnerAdapter extends ArrayAdapter<Categories> {
	/**
	 * Used instead of the resource id given to the constructor, which is passed only to
	 * ArrayAdapter; both overrides inflate their own layouts.
	 */
	private LayoutInflater inflater;
	
	public SampleGallerySpinnerAdapter(Context context, int resource,
			Categories[] objects) {
		super(context, resource, objects);
		inflater  = LayoutInflater.from(context);
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		
		View view = (convertView == null) ?  inflater.inflate(R.layout.samplegallery_spinner_dropdown_item, null) : convertView; 
		TextView name = (TextView) view.findViewById(R.id.textView);
		name.setText(getItem(position).name);
		
		return view;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = (convertView == null) ? inflater.inflate(R.layout.samplegallery_spinner_item, null) : convertView;
		TextView name = (TextView)view.findViewById(R.id.textView);
		name.setText(getItem(position).name);
		return view;
	}
}
