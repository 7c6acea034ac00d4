/*
 * Wraps a SlideToggleButton with a mode indicator image and turns its checked state into public or
 * private mode callbacks. Checked means public and unchecked means private, and the indicator's
 * selected state follows the same value. The current mode is announced again when the view is
 * re-enabled or made visible. While disabled, the view swallows every touch before it reaches the
 * slide button.
 */
package com.cysanix.adf.photopunch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cysanix.adf.photopunch.R;

public class PunchLibraryToggleButton extends FrameLayout implements SlideToggleButton.OnCheckChangedListner {

	private ImageView modeIndicator;
	private SlideToggleButton slideToggleButton;
	private ModeSelectionListener modeSelectionListener;
	/**
	 * Kept apart from View's own enabled flag, which setEnabled here never updates; getEnabled and
	 * dispatchTouchEvent read this field.
	 */
	private boolean enabled = true;

	public PunchLibraryToggleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		if (isInEditMode() == false)
			initView();
	}

	public PunchLibraryToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (isInEditMode() == false)
			initView();
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.library_toggle_button, PunchLibraryToggleButton.this);

		slideToggleButton = (SlideToggleButton) findViewById(R.id.slideButton);
		slideToggleButton.setOnCheckChangedListner(this);

		modeIndicator = (ImageView) findViewById(R.id.punch_style_bg);

		// Runs before any ModeSelectionListener can be set, so a listener learns the starting mode
		// only through setEnabled(true), setVisibility(VISIBLE) or a later check change.
		slideToggleButton.open();
	}

	/**
	 * After destroy, isChecked, setEnabled and setVisibility dereference the nulled fields, so
	 * none of them may be called.
	 */
	public void destroy() {
		modeSelectionListener = null;
		slideToggleButton = null;
		modeIndicator = null;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent evt) {
		if (enabled == false) {
			// Returning true without dispatching marks touches as handled while no child sees
			// them.
			return true;
		}
		return super.dispatchTouchEvent(evt);
	}

	public boolean getEnabled() {
		return enabled;
	}

	public ModeSelectionListener getModeSelectionListener() {
		return modeSelectionListener;
	}

	public boolean isChecked() {
		return slideToggleButton.isChecked();
	}

	@Override
	public void onCheckChanged(View v, boolean isChecked) {

		if (isChecked) {
			modeIndicator.setSelected(true);
			if (modeSelectionListener != null) {
				modeSelectionListener.onPublicModeSelected();
			}
		} else {
			modeIndicator.setSelected(false);
			if (modeSelectionListener != null) {
				modeSelectionListener.onPrivateModeSelected();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes touches no child handled, so they never pass to views behind the frame.
		return true;
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Enabling re-announces the current mode; disabling only disables the children and sends
		// no callback.
		if (enabled) {
			this.enabled = true;
			modeIndicator.setEnabled(true);
			slideToggleButton.setEnabled(true);

			if (modeSelectionListener != null) {

				if (slideToggleButton.isChecked()) {
					modeIndicator.setSelected(true);
					modeSelectionListener.onPublicModeSelected();
				} else {
					modeIndicator.setSelected(false);
					modeSelectionListener.onPrivateModeSelected();
				}
			}

		} else {
			this.enabled = false;
			slideToggleButton.setEnabled(false);
			modeIndicator.setEnabled(false);
		}
	}

	public void setModeSelectionListener(ModeSelectionListener modeSelectionListener) {
		this.modeSelectionListener = modeSelectionListener;
	}

	@Override
	public void setVisibility(int visibility) {

		super.setVisibility(visibility);

		if (visibility == View.VISIBLE) {

			if (slideToggleButton.isChecked()) {
				if (modeSelectionListener != null) {
					modeSelectionListener.onPublicModeSelected();
				}
			} else {
				if (modeSelectionListener != null) {
					modeSelectionListener.onPrivateModeSelected();
				}
			}
		}
	}

	public interface ModeSelectionListener {
		public void onPrivateModeSelected();

		public void onPublicModeSelected();
	}
}
