package com.cysanix.adf.photopunch.utils;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Releases a view tree when its screen or list row is done with it, so the bitmaps it shows can
 * be freed.
 */
public class RecycleUtils {

	/**
	 * Unbinds the background and, for image views, the image of root and of every view below it,
	 * then detaches the children. A null root is ignored. Adapter views keep their children,
	 * which the adapter owns. The bitmaps are dropped rather than recycled, since a drawable can
	 * share its bitmap with other screens.
	 */
	public static void recursiveRecycle(View root) {
		if (root == null)
			return;

		Drawable background = root.getBackground();
		if (background != null) {
			background.setCallback(null);
			root.setBackgroundDrawable(null);
		}

		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			int count = group.getChildCount();
			for (int i = 0; i < count; i++) {
				recursiveRecycle(group.getChildAt(i));
			}

			if (!(root instanceof AdapterView)) {
				group.removeAllViews();
			}
		}

		if (root instanceof ImageView) {
			Drawable drawable = ((ImageView) root).getDrawable();
			if (drawable != null) {
				drawable.setCallback(null);
			}
			((ImageView) root).setImageDrawable(null);
		}
	}
}
