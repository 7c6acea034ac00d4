/*
 * Turns a tap on one of a PhotoSelectionView's items into a broadcast of that item's action,
 * tagged with the view's broadcast ID. After a selection or a cancel, the view is hidden when its
 * disappear flag is set.
 */
package com.cysanix.adf.photopunch.view;

import android.content.Intent;
import android.view.View;

class PhotoSelectionClickListener implements View.OnClickListener
{
	final PhotoSelectionView selectionView;
	
	PhotoSelectionClickListener(PhotoSelectionView selectionView)
	{
		this.selectionView = selectionView;
	}
	
	@Override
	public void onClick(View v)
	{
		// Matches by identity, and views[i] pairs with intentMessages[i]. The early return skips
		// the cancel check.
		for(int i = 0; i < selectionView.itemCount; i++)
		{
			if(v == selectionView.views[i])
			{
				Intent intent = new Intent(selectionView.intentMessages[i]);
				intent.putExtra("broadcast.id", selectionView.broadcastID);
				selectionView.getContext().sendBroadcast(intent);
				if(selectionView.disappear)
				{
					selectionView.setVisibility(View.INVISIBLE);
				}
				
				return;
			}
		}
		
		if(v == selectionView.cancelButton)
		{
			if(selectionView.disappear)
			{
				selectionView.setVisibility(View.INVISIBLE);
			}
		}
	}
}
