/*
 * Base for the edit option strips. Subclasses fill content with items and report, through
 * getChildIndex, which child matches an image composition's current choice. setChildSelected
 * clears every child's selected state, then gives only that child the passed value.
 */
package com.cysanix.adf.photopunch.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cysanix.adf.widget.ADFProgressInterface;

public abstract class EditSubMenuView extends LinearLayout
{

	protected LinearLayout content;
	protected Matrix m = new Matrix();
	
	protected ADFProgressInterface mProgress;

	public EditSubMenuView(Context context)
	{
		super(context);
	}

	public EditSubMenuView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ADFProgressInterface getProgress()
	{
		return mProgress;
	}

	public void setProgress(ADFProgressInterface progress)
	{
		mProgress = progress;
	}
	
	protected abstract int getChildIndex(ImageCompositionView cv);
	
	public void setChildSelected(ImageCompositionView cv, boolean selected){
		for(int i=0 ; i<content.getChildCount() ; i++)
		{
			content.getChildAt(i).setSelected(false);
		}
		// The index must lie within content's children. Outside that range getChildAt returns
		// null, and the setSelected call then throws.
		content.getChildAt(getChildIndex(cv)).setSelected(selected);
		
	}
}
