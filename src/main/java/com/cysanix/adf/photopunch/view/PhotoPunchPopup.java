/*
 * Builds full-screen modal popups from inflated layouts: a single-button confirmation, a
 * two-button yes/no choice, and a share sheet. Each factory inflates a layout with the application
 * context and wraps it in a PhotoPunchPopup. It then attaches click listeners that receive the
 * popup and a PopupCallback, and tags the content view with its popup. Callers display the result
 * with one of the show methods. PopupCallback supplies empty handlers, so a caller overrides only
 * the choices it cares about.
 */
package com.cysanix.adf.photopunch.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cysanix.adf.utils.AppUtils;

import com.cysanix.adf.photopunch.R;

public class PhotoPunchPopup extends PopupWindow {

	public PhotoPunchPopup(View anchor) {
		// Width and height MATCH_PARENT make the popup cover the whole window, and focusable true
		// lets it receive key events, which the content view's key listener depends on.
		super(anchor, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		setOutsideTouchable(true);
	}

	static public PhotoPunchPopup createOKPopup(int title, int body, PopupCallback callback) {
		Context context = AppUtils.getApplicationContext();
		Resources resource = context.getResources();
		// Resolves the title as a single string and the body as a string array resource, then
		// delegates to the String overload.
		return createOKPopup(resource.getString(title), resource.getStringArray(body), callback);
	}

	static public PhotoPunchPopup createOKPopup(String title, String[] body, PopupCallback callback) {
		Context context = AppUtils.getApplicationContext();

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The OK popup reuses the yes/no layout and adapts it below rather than inflating a layout
		// of its own.
		View contentView = inflater.inflate(R.layout.popup_yesno_view, null);

		PhotoPunchPopup popup = new PhotoPunchPopup(contentView);

		View okButton = contentView.findViewById(R.id.yesbutton);
		okButton.setBackgroundResource(R.drawable.popup_btn_ok_selector);
		View noButton = contentView.findViewById(R.id.nobutton);

		okButton.setOnClickListener(new PopupConfirmListener(popup, callback));

		contentView.setTag(popup);
		contentView.setOnKeyListener(new PopupKeyListener());

		// Zeroing both margins lets the lone remaining button lay out without the side margins the
		// layout gave it.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) okButton.getLayoutParams();
		lp.rightMargin = 0;
		lp.leftMargin = 0;

		okButton.setLayoutParams(lp);

		noButton.setVisibility(View.GONE);

		TextView text0 = (TextView) contentView.findViewById(R.id.content1);

		// Body lines map onto two text views. An empty array hides both, one line hides the
		// second, and lines past index 1 are not shown; for example {"A","B","C"} shows A and B.
		if (body.length != 0)
			text0.setText(body[0]);
		else
			text0.setVisibility(View.GONE);

		TextView text1 = (TextView) contentView.findViewById(R.id.content2);

		if (body.length > 1)
			text1.setText(body[1]);
		else
			text1.setVisibility(View.GONE);

		return popup;
	}

	static public PhotoPunchPopup createSharePopup(PopupCallback callback) {
		Context context = AppUtils.getApplicationContext();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.popup_share_view, null);
		PhotoPunchPopup popup = new PhotoPunchPopup(contentView);

		View facebookButton = contentView.findViewById(R.id.facebook_button);
		View urlButton = contentView.findViewById(R.id.urlcopy_button);
		View closeButton = contentView.findViewById(R.id.close_button);

		facebookButton.setOnClickListener(new PopupFacebookListener(popup, callback));
		urlButton.setOnClickListener(new PopupCopyUrlListener(popup, callback));
		// Close is wired without the callback, so none of the callback's methods are handed to its
		// listener.
		closeButton.setOnClickListener(new PopupDismissListener(popup));

		contentView.setTag(popup);
		contentView.setOnKeyListener(new PopupKeyListener());

		return popup;
	}

	static public PhotoPunchPopup createYesNoPopup(int title, int body, PopupCallback callback) {
		Context context = AppUtils.getApplicationContext();
		Resources resource = context.getResources();
		return createYesNoPopup(resource.getString(title), resource.getStringArray(body), callback);
	}

	static public PhotoPunchPopup createYesNoPopup(String title, String[] body, PopupCallback callback) {
		Context context = AppUtils.getApplicationContext();

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.popup_yesno_view, null);

		PhotoPunchPopup popup = new PhotoPunchPopup(contentView);

		View okButton = contentView.findViewById(R.id.yesbutton);
		View noButton = contentView.findViewById(R.id.nobutton);

		// Unlike the OK popup, yes and no each get their own listener, and the no button stays
		// visible.
		okButton.setOnClickListener(new PopupOkListener(popup, callback));
		noButton.setOnClickListener(new PopupNoListener(popup, callback));

		contentView.setTag(popup);
		contentView.setOnKeyListener(new PopupKeyListener());

		TextView text0 = (TextView) contentView.findViewById(R.id.content1);

		if (body.length != 0)
			text0.setText(body[0]);
		else
			text0.setVisibility(View.GONE);

		TextView text1 = (TextView) contentView.findViewById(R.id.content2);

		if (body.length > 1)
			text1.setText(body[1]);
		else
			text1.setVisibility(View.GONE);

		return popup;
	}

	public void show(Activity activity) {
		// Sets a 0.5 dim amount on the activity window's attributes, then centers the popup over
		// the window's root view with no offset.
		activity.getWindow().getAttributes().dimAmount = 0.5f;
		showAtLocation(activity.getWindow().getDecorView().getRootView(), Gravity.CENTER, 0, 0);
	}

	public void show(View view) {
		showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	public static class PopupCallback implements FacebookCallback, PopupChoiceCallback {
		public PopupCallback() {
		}

		public void copyUrl() {
		}

		@Override
		public void facebook() {
		}

		@Override
		public void no() {
		}

		@Override
		public void ok() {
		}
	}

}
