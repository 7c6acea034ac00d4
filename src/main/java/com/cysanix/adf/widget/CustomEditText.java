package com.cysanix.adf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class CustomEditText extends EditText {

	private onBackButtonClickListenr backButtonListener = null;

	public CustomEditText(Context context) {
		super(context);
	}

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Receives the back key before the input method, so the listener fires even with the soft
	 * keyboard up. It fires on release only, and the event is not consumed here.
	 */
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// Return true if you handle the event.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			if (backButtonListener != null) {
				backButtonListener.onBackKeyClicked();
			}
		}
		return super.onKeyPreIme(keyCode, event);
	}

	public void setOnBackButtonClickListener(onBackButtonClickListenr listener) {
		this.backButtonListener = listener;
	}

	public interface onBackButtonClickListenr {

		public void onBackKeyClicked();
	}
}
