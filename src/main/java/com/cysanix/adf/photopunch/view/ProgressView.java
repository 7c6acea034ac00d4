/*
 * Loading indicator that inflates a layout with a dot view and a rabbit view and animates both
 * while visible. Making it visible picks one of four rabbit animations at random and restarts the
 * dot animation. Any other visibility stops whichever animations are running. Rabbit drawables
 * come through a static cache keyed by resource ID and shared by all instances.
 */
package com.cysanix.adf.photopunch.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cysanix.adf.utils.LogU;

import java.util.Random;

import com.cysanix.adf.photopunch.R;

public class ProgressView extends LinearLayout {
	private static SparseArray<Drawable> drawableCache = new SparseArray<Drawable>(4);

	// ~~~~ tags

	private static final String TAG = ProgressView.class.getSimpleName();

	// ~~~ fields

	private AnimationDrawable dotAnimation;
	private View dotView;

	private AnimationDrawable rabbitAnimation;

	private View rabbitView;

	// ~~~~ constructors

	public ProgressView(Context context) {
		super(context);
		inflateLayout(false);
	}

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		boolean needBlockClick = false;

		TypedArray a = context.obtainStyledAttributes(attrs, com.cysanix.adf.photopunch.R.styleable.ProgressView);
		// needBlockClick defaults to false when the attribute is absent; the plain Context
		// constructor always passes false.
		needBlockClick = a.getBoolean(com.cysanix.adf.photopunch.R.styleable.ProgressView_needBlockClick, false);

		if (isInEditMode() == false)
			inflateLayout(needBlockClick);

		a.recycle();
	}

	/**
	 * The cached drawable acts as a template. When it has a constant state, each caller gets a new
	 * mutated copy, so instances do not share animation frames or bounds. Without one, the shared
	 * cached object itself is returned.
	 */
	private static Drawable loadDrawable(Context context, int resource) {
		Drawable drawable = drawableCache.get(resource);

		if (drawable == null) {
			drawable = context.getResources().getDrawable(resource);
			drawableCache.put(resource, drawable);
		}

		Drawable.ConstantState state = drawable.getConstantState();
		if (state != null) {
			return state.newDrawable(context.getResources()).mutate();
		}

		return drawable;
	}

	private void startRabbitAnimation() {
		int resource;
		Random rand = new Random();
		// nextInt(4) yields 0 to 3, and 3 falls to the default branch, so each of the four
		// animations has a one-in-four chance.
		int idx = rand.nextInt(4);
		switch (idx) {
		case 0:
			resource = R.anim.icon_loading_animation_1;
			break;
		case 1:
			resource = R.anim.icon_loading_animation_2;
			break;
		case 2:
			resource = R.anim.icon_loading_animation_3;
			break;
		default:
			resource = R.anim.icon_loading_animation_4;
			break;
		}

		Drawable drawable = loadDrawable(getContext(), resource);

		if (drawable != null) {
			if (drawable instanceof AnimationDrawable) {
				rabbitAnimation = (AnimationDrawable) drawable;
				rabbitView.setBackgroundDrawable(rabbitAnimation);
				rabbitAnimation.start();
			} else {
				rabbitView.setBackgroundDrawable(drawable);
			}
		}
	}

	private void inflateLayout(boolean needBlockClick) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.progressview_view, ProgressView.this);
		dotView = view.findViewById(R.id.dot);
		rabbitView = view.findViewById(R.id.rabbit);

		if (needBlockClick == true) {
			// A clickable click_layout consumes taps inside this view so they do not reach views
			// underneath.
			view.findViewById(R.id.click_layout).setClickable(true);
		}
	}

	/**
	 * Unlike the rabbit, the dot drawable is loaded fresh from resources each time, without the
	 * cache.
	 */
	private void startDotAnimation() {
		// start dot animation
		Drawable drawable = getContext().getResources().getDrawable(R.anim.loading_dot_animation);
		if (drawable instanceof AnimationDrawable) {
			dotAnimation = (AnimationDrawable) drawable;
			dotView.setBackgroundDrawable(dotAnimation);
			dotAnimation.start();
		} else {
			dotView.setBackgroundDrawable(drawable);
		}
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);

		// Each call with VISIBLE starts new animations even if the view is already visible; other
		// values only stop them.
		if (visibility != View.VISIBLE) {
			LogU.d(TAG, "animation stop");

			if (dotAnimation != null && dotAnimation.isRunning()) {
				dotAnimation.stop();
			}

			if (rabbitAnimation != null && rabbitAnimation.isRunning()) {
				rabbitAnimation.stop();
			}
		} else {
			startRabbitAnimation();
			startDotAnimation();
		}
	}
}
