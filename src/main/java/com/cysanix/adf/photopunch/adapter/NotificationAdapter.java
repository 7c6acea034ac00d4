/*
 * Binds notification rows, each showing the sender's name in bold grey, a localized phrase chosen
 * by notification type, a relative time, a profile picture and a content thumbnail. On first
 * inflation the original backgrounds of the two icon frames and of the row are saved as keyed tags
 * on those same views. getView can then restore them when a reused row shows a read item, or swap
 * in the 'new' drawables and a white row background for an unread one. Each row's plain tag is a
 * NotificationHolder carrying the current Notifications item, and every row shares one
 * NotificationClickListener constructed with this adapter.
 */
package com.cysanix.adf.photopunch.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysanix.adf.photopunch.protocol.item.Notifications;
import com.cysanix.adf.photopunch.utils.HRTimeUtils;
import com.cysanix.adf.photopunch.utils.ImageSize;
import com.cysanix.adf.utils.DeviceUtils;
import com.skplanet.pics.android.PicsImageView;
import com.skplanet.pics.exception.PicsException;
import com.skplanet.rol.CropMethod;

import com.cysanix.adf.photopunch.R;

public class NotificationAdapter extends PhotoPunchBaseAdapter{
	Context context;
	/**
	 * Created once with the adapter and set on each newly inflated row, so every row shares it.
	 */
	private View.OnClickListener clickListener = new NotificationClickListener(this);
	/**
	 * Refers to whichever row holder was bound last; each getView call replaces it.
	 */
	private NotificationHolder holder = null;

	public NotificationAdapter(Activity c) {
		super(c);
		this.context = c;
	}
	
	/**
	 * Returns HTML: the bold grey name, plus a space and the localized phrase when type equals
	 * "comment", "fun", "rank1" or "rank10". An unknown type yields the name alone, and a null
	 * type throws NullPointerException in compareTo.
	 */
	private String buildNotificationText(String name, String type){
		String tempString = "<font color='#636363'><b>" + name + "</b></font>";
		
		if(type.compareTo("comment") == 0){
			tempString +=  " " + context.getResources().getString(R.string.notification_comment);
		}else if(type.compareTo("fun") == 0){
			tempString +=  " " + context.getResources().getString(R.string.notification_fun);
		}else if(type.compareTo("rank1") == 0){
			tempString +=  " " + context.getResources().getString(R.string.notification_rank1);
		}else if(type.compareTo("rank10") == 0){
			tempString +=  " " + context.getResources().getString(R.string.notification_rank10);
		}

		return tempString;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new NotificationHolder();

			convertView = mInflater.inflate(R.layout.notification_item, null);
			// Rows span the list width with a fixed height of 62.5 dp converted to pixels.
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DeviceUtils.getInstance().convertDIPtoPixel(62.5f)));

			holder.frameLayout = (FrameLayout) convertView.findViewById(R.id.noti_item);
			holder.topIconView = (ImageView) convertView.findViewById(R.id.noti_profile_back);
			holder.bottomIconView = (ImageView) convertView.findViewById(R.id.noti_content_back);
			holder.photoView = (PicsImageView) convertView.findViewById(R.id.noti_profile);
			holder.titleText = (TextView) convertView.findViewById(R.id.noti_text);
			holder.detailText = (TextView) convertView.findViewById(R.id.noti_time);
			holder.avatarView = (PicsImageView) convertView.findViewById(R.id.noti_content);
			// Saves the backgrounds from the layout before any binding alters them; the view id
			// keys keep these tags separate from the holder stored as convertView's tag.
			holder.topIconView.setTag(R.id.noti_profile_back, holder.topIconView.getBackground());
			holder.bottomIconView.setTag(R.id.noti_content_back, holder.bottomIconView.getBackground());
			holder.frameLayout.setTag(R.id.noti_item, holder.frameLayout.getBackground());
			
			convertView.setOnClickListener(clickListener);
			convertView.setTag(holder);

		} else {
			holder = (NotificationHolder)convertView.getTag();
		}

		Notifications item = (Notifications) getItem(pos);
		
		// Unread items get the 'new' backgrounds; read items get the inflated ones back.
		if(!item.isRead) {
			holder.topIconView.setBackgroundResource(R.drawable.notification_profile_image_new);
			holder.bottomIconView.setBackgroundResource(R.drawable.notification_thumbnail_new);
			// A new drawable, as setBackgroundColor would recolour the inflated one kept above.
			holder.frameLayout.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.white)));
		} else {
			holder.topIconView.setBackgroundDrawable((Drawable) holder.topIconView.getTag(R.id.noti_profile_back));
			holder.bottomIconView.setBackgroundDrawable((Drawable) holder.bottomIconView.getTag(R.id.noti_content_back));
			holder.frameLayout.setBackgroundDrawable((Drawable) holder.frameLayout.getTag(R.id.noti_item));
		}
		
		holder.titleText.setText(Html.fromHtml(buildNotificationText(item.username, item.notiType)));
		// Set on every bind, so the holder reachable from the row always points at the item now
		// displayed.
		holder.notification = item;

		try {
			// The profile picture uses the notification profile dimensions. The thumbnail is reset
			// to white first, so stale content from a reused row is not shown, and is then
			// requested with FIT cropping at the content dimensions.
			holder.photoView.sendImageRequest(true, item.profileImg, ImageSize.getImageDefault(), 1, ImageSize.getNotificationProfileWidth(), ImageSize.getNotificationProfileHeight());
			holder.avatarView.setImageResource(R.color.white);
			holder.avatarView.setBackgroundColor(0xffffffff);
			holder.avatarView.sendImageRequest(true, item.contentImageUrl, null, ImageSize.getNotificationContentWidth(), ImageSize.getNotificationContentHeight(), CropMethod.FIT);
			
		} catch (PicsException e) {
			// Errors are only logged and the time text is still filled in; an exception from the
			// profile request skips the thumbnail updates.
			e.printStackTrace();
		}

		// Of the strings makeHRTime returns, only index 0 is shown.
		String diff = HRTimeUtils.getInstance().makeHRTime(item.diffTime)[0];
		holder.detailText.setText(diff);

		return convertView;
	}

}
