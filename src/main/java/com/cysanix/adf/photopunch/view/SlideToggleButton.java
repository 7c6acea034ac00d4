/*
 * Uses a SlidingDrawer as an on/off switch in which checked means the drawer is closed. It listens
 * to its own open and close events and passes the resulting state to one OnCheckChangedListner, so
 * the report comes only after a drag or animation settles. setChecked and toggle act through
 * animated opening and closing.
 */
package com.cysanix.adf.photopunch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.SlidingDrawer;

import com.cysanix.adf.photopunch.R;

public class SlideToggleButton extends SlidingDrawer implements Checkable, SlidingDrawer.OnDrawerCloseListener, SlidingDrawer.OnDrawerOpenListener {

	public interface OnCheckChangedListner{
		public void onCheckChanged(View v, boolean isChecked);
	}
    
	private OnCheckChangedListner checkChangedListener;

	public SlideToggleButton(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	    if (!isInEditMode()) {
	    	setOnDrawerOpenListener(this);
	       	setOnDrawerCloseListener(this);
	    }
	}
	    
	public SlideToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	    if (!isInEditMode()) {
	    	setOnDrawerOpenListener(this);
	    	setOnDrawerCloseListener(this);
	    }       
	}
	
	public OnCheckChangedListner getOnCheckChangedListner() {
		return checkChangedListener;
	}

	@Override
	public boolean isChecked() {
		// Opened maps to false and closed to true, so a drawer that just closed reports true.
		return !isOpened();
	}
	@Override
	public void onDrawerClosed() {
		if(getOnCheckChangedListner()!=null) getOnCheckChangedListner().onCheckChanged(this, isChecked());
	}
	@Override
	public void onDrawerOpened() {
		if(getOnCheckChangedListner()!=null) getOnCheckChangedListner().onCheckChanged(this, isChecked());
	}
	@Override
	public void setChecked(boolean checked) {
		// Skips the animation when the drawer already matches the requested state, so no listener
		// call follows.
		if(!isOpened() != checked){
			if(checked){
				animateClose();
			}else{
				animateOpen();
			}
		}		
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		if(enabled){
			// Only the handle child is switched; the drawer's own enabled flag is left unchanged.
			findViewById(R.id.slideHandle).setEnabled(true);
		}else{
			findViewById(R.id.slideHandle).setEnabled(false);
		}
	}
	
	public void setOnCheckChangedListner(OnCheckChangedListner checkChangedListener) {
		this.checkChangedListener = checkChangedListener;
	}

	@Override
	public void toggle() {
		if(!isOpened()){
			animateOpen();
		}else{
			animateClose();
		}
	}

}
