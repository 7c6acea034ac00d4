/*
 * Wraps a SlideToggleButton as a two-mode switch and reports the mode to a ModeSelectionListener.
 * A closed slider counts as checked and means manual mode, with the background image selected,
 * while an open slider means auto mode. Inflation opens the slider, so auto is the initial state.
 * While disabled, every touch is swallowed before it reaches the slider, and enableButton and
 * becoming visible both re-send the current mode to the listener.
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

public class PunchStyleButton extends FrameLayout implements SlideToggleButton.OnCheckChangedListner{

	public interface ModeSelectionListener {
		public void onAutoModeSelected();
		public void onManualModeSelected();
	}

	private SlideToggleButton slideToggle;	
	private ImageView backgroundView;	
	/**
	 * When false, dispatchTouchEvent consumes every event so the slider cannot move.
	 */
	private boolean enabled=true;
	private ModeSelectionListener modeSelectionListener;
	
	public PunchStyleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflation is skipped in the layout editor, which leaves slideToggle and backgroundView
		// null there.
		if (!isInEditMode()) {
			initViews();
		}
	}

	public PunchStyleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);	
		if (!isInEditMode()) {
			initViews();
		}
	}
	
	private void initViews(){
		LayoutInflater factory = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		factory.inflate(R.layout.punch_style_button, this);
		slideToggle =  (SlideToggleButton)findViewById(R.id.slideButton);
		slideToggle.setOnCheckChangedListner(this);
		backgroundView =  (ImageView)findViewById(R.id.punch_style_bg);
		slideToggle.open();
	}
	
	/**
	 * After this, calls that use slideToggle or backgroundView, such as isChecked, enableButton or
	 * setVisibility, throw, so it must be the last call.
	 */
	public void destroy(){
		modeSelectionListener = null;
		slideToggle = null;
		backgroundView = null;
	}
	
	public void disableButton(){
		enabled = false;
		slideToggle.setEnabled(false);
	}	
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event){
		if(!enabled){
			return true;
		}else{
			return super.dispatchTouchEvent(event);
		}
	}
	
	public void enableButton(){
		enabled = true;
		slideToggle.setEnabled(true);
		// Re-syncs the background and re-sends the mode, since changes made while disabled were
		// never delivered through touch.
		if(modeSelectionListener!=null){
			if(slideToggle.isChecked()){
				backgroundView.setSelected(true);
				modeSelectionListener.onManualModeSelected();
			}else{
				backgroundView.setSelected(false);
				modeSelectionListener.onAutoModeSelected();
			}
		}
	}
	
	public ModeSelectionListener getModeSelectionListener() {
		return modeSelectionListener;
	}

	public boolean isChecked(){
		return slideToggle.isChecked();
	}
	
	@Override
	public void onCheckChanged(View v, boolean isChecked) {
		if(isChecked){
			backgroundView.setSelected(true);
			if(modeSelectionListener!=null) modeSelectionListener.onManualModeSelected();
		}else{
			backgroundView.setSelected(false);
			if(modeSelectionListener!=null) modeSelectionListener.onAutoModeSelected();
		}
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consuming here stops touches that no child handles from passing on to views behind the
		// button.
		return true;
	}
	
	public void setModeSelectionListener(ModeSelectionListener modeSelectionListener) {
		this.modeSelectionListener = modeSelectionListener;
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Becoming visible re-announces the current mode so the listener matches what is shown.
		if(visibility == View.VISIBLE){
			if(slideToggle.isChecked()){
				if(modeSelectionListener!=null) modeSelectionListener.onManualModeSelected();
			}else{
				if(modeSelectionListener!=null) modeSelectionListener.onAutoModeSelected();
			}
		}
	}
}
