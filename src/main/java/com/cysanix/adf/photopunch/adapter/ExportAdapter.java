package com.cysanix.adf.photopunch.adapter;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cysanix.adf.photopunch.utils.ImageSize;
import com.skplanet.pics.android.PicsImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import com.cysanix.adf.photopunch.R;

/**
 * Shows the export targets as a two-column grid of icon buttons. Each ExportItem pairs a broadcast
 * id with a drawable. The list is built once in the constructor from the installed packages and
 * the detail export type. Taps go to a shared ExportClickListener that reads the item from the
 * view's tag. setComplete marks a target done and shows its check view.
 */
public class ExportAdapter extends GridAdapter {
    /**
     * isComplete starts false and decides whether completeView is shown when the item is bound.
     */
    public static class ExportItem {
        public String mBroadcastID;
        public int mResID;
        public boolean isComplete;


        public ExportItem(String broadcastID, int resID) {
            mBroadcastID = broadcastID;
            mResID = resID;
            isComplete = false;
        }
    }

    View.OnClickListener clickListener = new ExportClickListener(this);

    private ArrayList<ExportItem> buildExportItems(int detailExportType) {
        ArrayList<ExportItem> dataList = new ArrayList<ExportItem>();

        // Each flag becomes 1 if its package appears anywhere in the installed list.
        int tictocInstalled = 0, kakaoInstalled = 0, facebookInstalled = 0, lineInstalled = 0;
        List<PackageInfo> packages = mContext.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            String pkgName = packages.get(i).packageName;
            if (pkgName.equals("jp.naver.line.android")) {
                lineInstalled = 1;
            } else if (pkgName.equals("com.facebook.katana")) {
                facebookInstalled = 1;
            } else if (pkgName.equals("com.kakao.talk")) {
                kakaoInstalled = 1;
            } else if (pkgName.equals("kr.co.tictocplus")) {
                tictocInstalled = 1;
            }
        }

        dataList.add(new ExportItem("com.skplanet.adf.photopunch.export.save_my_phone_album", R.drawable.export_myphonealbum));
        // Type 0 adds the upload target; type 1 forces Facebook and adds copy URL. Example: type 1
        // with only KakaoTalk installed gives album, Facebook, KakaoTalk, email, other, copy URL,
        // six items in that order. Type 0 with none installed gives album, server, email, other.
        if (detailExportType == 0) {
            dataList.add(new ExportItem("com.skplanet.adf.photopunch.export.send_phopunch_server", R.drawable.export_photopunch));
        }
        if (1 == facebookInstalled || detailExportType == 1)
            dataList.add(new ExportItem("com.skplanet.adf.photopunch.export.send_facebook", R.drawable.export_facebook));
        if (1 == tictocInstalled)
            dataList.add(new ExportItem("com.skplanet.adf.photopunch.export.send_tictoc", R.drawable.export_tictoc));
        if (1 == kakaoInstalled)
            dataList.add(new ExportItem("com.skplanet.adf.photopunch.export.send_kakakotalk", R.drawable.export_kakaotalk));
        if (1 == lineInstalled)
            dataList.add(new ExportItem("com.skplanet.adf.photopunch.export.send_line", R.drawable.export_line));
        dataList.add(new ExportItem("com.skplanet.adf.photopunch.export.send_email", R.drawable.export_email));
        dataList.add(new ExportItem("com.skplanet.adf.photopunch.export.send_etc", R.drawable.export_other));

        if(detailExportType == 1) {
            dataList.add(new ExportItem("com.skplanet.adf.photopunch.export.copy_url", R.drawable.export_copyurl));
        }

        return dataList;
    }

    public ExportAdapter(Activity activity, int detailExportType) {
        // The cell width is half the screen width, but the height comes from
        // ImageSize.getExportButtonHeight.
        super(activity, 2);
        // Data is set in the constructor, so the items exist before the first getView.
        setData(buildExportItems(detailExportType));
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {

            FrameLayout view = (FrameLayout) mInflater.inflate(R.layout.export_item, null, false);

            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ImageSize.getExportButtonHeight()));
            view.setOnClickListener(clickListener);

            convertView = view;
            mRecycleList.add(new WeakReference<View>(convertView));

        }

        ExportItem item = (ExportItem) getItem(position);

        PicsImageView imageView = (PicsImageView) convertView.findViewById(R.id.imageView);
        imageView.setImageResource(item.mResID);

        ((ImageView) convertView.findViewById(R.id.completeView)).setVisibility(item.isComplete ? View.VISIBLE : View.GONE);

        // The tag is what the click listener and setComplete read back.
        convertView.setTag(item);

        return convertView;
	}

    public void setComplete(String broadcastID) {
        setComplete(broadcastID, true);
    }

    public void setComplete(String broadcastID, boolean bComplete) {
        // Only items bound to a view that is still reachable through mRecycleList are updated;
        // items without such a view keep their old flag.
        for (WeakReference<View> wv : mRecycleList) {
            View v = wv.get();
            if (null != v) {
                ExportItem item = (ExportItem) v.getTag();
                if (broadcastID.equals(item.mBroadcastID)) {
                    item.isComplete = bComplete;
                    v.findViewById(R.id.completeView).setVisibility(bComplete ? View.VISIBLE : View.GONE);
                }
            }
        }
    }
}
