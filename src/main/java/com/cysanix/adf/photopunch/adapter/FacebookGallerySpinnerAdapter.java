package com.cysanix.adf.photopunch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cysanix.adf.photopunch.utils.sns.facebook.Data;

import com.cysanix.adf.photopunch.R;

/**
 * 스피너 클릭시 표시되는 리스트뷰 Name 표시를 위한 Adpater
 */
public class FacebookGallerySpinnerAdapter extends ArrayAdapter<Data> {
    private LayoutInflater inflater;

    /**
     * textViewResourceId goes to ArrayAdapter, but both views below inflate their own layouts and
     * look up R.id.textView in them.
     */
    public FacebookGallerySpinnerAdapter(Context context, int textViewResourceId, Data[] objects) {
        super(context, textViewResourceId, objects);

        this.inflater = LayoutInflater.from(context);
    }

    /**
     * DrowDown Filter, Sort 리스트에 쓰일 뷰 설정 및 리턴
     * @param position
     * @param convertView
     * @param parent
     * @return dropdown View
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            // The dropdown rows and the closed spinner use different layouts, but both show
            // Data.name.
            v = inflater.inflate(R.layout.samplegallery_spinner_dropdown_item, null);
        }

        TextView tv1 = (TextView) v.findViewById(R.id.textView);

        Data data = getItem(position);

        tv1.setText(data.name);

        return v;
    }

    /**
     * 스피너 현재 선택되어있는(보여지는) 뷰 설정 및 리턴
     * @param position
     * @param convertView
     * @param parent
     * @return spinner View
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = inflater.inflate(R.layout.samplegallery_spinner_item, null);
        }

        TextView tv1 = (TextView) v.findViewById(R.id.textView);

        Data data = getItem(position);

        tv1.setText(data.name);
        return v;
    }
}
