/*
 * Abstract list adapter over a raw ArrayList whose rows subclasses build in getView. Counts and
 * items come straight from mDataList, and mRecycleList holds weak references to inflated views so
 * recycle can pass each one to RecycleUtils.recursiveRecycle. recycle also empties the data and
 * sets a flag that isRecycled reports until the next setData.
 */
package com.cysanix.adf.photopunch.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cysanix.adf.photopunch.utils.RecycleUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class PhotoPunchBaseAdapter extends BaseAdapter{
	protected Activity mContext;
	/**
	 * setData stores the caller's list itself, so appendData, addDataAtIndex and recycle all
	 * change that same list.
	 */
	protected ArrayList mDataList;
	protected List<WeakReference<View>> mRecycleList;
	
	protected LayoutInflater mInflater;
	protected boolean bLock = false;
	private boolean recycled = false;

	public PhotoPunchBaseAdapter(Activity c) {
		mRecycleList = new ArrayList<WeakReference<View>>();
		mInflater = LayoutInflater.from(c);
		mContext = c;
	}

	public void setData(ArrayList list){
		recycled = false;
		mDataList = list;
	}
	
	/**
	 * Throws NullPointerException if no list has been set yet, and IndexOutOfBoundsException for
	 * an index outside 0..size.
	 */
	public void addDataAtIndex(Object object, int index){
		mDataList.add(index, object);
	}
	
	/**
	 * With no list set, the given list itself becomes the data.
	 */
	public void appendData(ArrayList list){
		if (mDataList == null) {
			setData(list);
		} else {
			mDataList.addAll(list);
		}
	}

	public boolean isRecycled(){
		return recycled;
	}
	
	public void recycle(){
		// A reference whose view has been collected yields null from get(); mRecycleList itself is
		// not cleared.
		List<WeakReference<View>> trashList = mRecycleList;
		for(WeakReference<View> w : trashList){
			RecycleUtils.recursiveRecycle(w.get());
		}
		
		if(mDataList != null){
			mDataList.clear();
		}

		recycled = true;
	}
	
	public ArrayList getData() {
		return mDataList;
	}
	
	public int getDataCount() {
		return (mDataList == null) ? 0 : mDataList.size();
	}
	
	/**
	 * @param index
	 * @return loaded view based on it's position in mRecycleList.
	 */
	public View getLoadedViewAt(int index) {
		// Indexes follow inflation order; the result is null once the view has been collected.
		return (mRecycleList.get(index)).get();
	}
	
	public int getLoadedViewCount() {
		return mRecycleList.size();
	}

	@Override
	public int getCount() {
		return (mDataList == null) ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int index) {
		return mDataList.get(index);
	}

	@Override
	public long getItemId(int id) {
		// The position is used directly as the id.
		return id;
	}

	@Override
	public abstract View getView(int pos, View convertView, ViewGroup parent);

}
