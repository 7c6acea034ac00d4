/*
 * Inflates main_my_pattern rows, gives each a new empty ShotPairHolder tag and registers it for
 * recycling. No item data is bound, so every row shows the layout as inflated.
 */
package com.cysanix.adf.photopunch.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.cysanix.adf.utils.LogU;

import java.lang.ref.WeakReference;

import com.cysanix.adf.photopunch.R;

public class DetailFacebookAdapter extends PhotoPunchBaseAdapter {
	protected static final String TAG = DetailFacebookAdapter.class.getSimpleName();

	public DetailFacebookAdapter(Activity activity){
		super(activity);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
    {
        View v = convertView;
        if (v == null)
        {
			LogU.d(TAG, "convertview creation");
			
			v = mInflater.inflate(R.layout.main_my_pattern, null);
			ShotPairHolder holder = new ShotPairHolder();
			v.setTag(holder);
			mRecycleList.add(new WeakReference<View>(v));
		}
        
        return v;
    }
}
