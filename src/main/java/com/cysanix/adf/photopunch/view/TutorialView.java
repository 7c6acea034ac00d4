/*
 * Shows a full-screen step-by-step guide and records in shared preferences that it has been seen.
 * Building or initializing the view inflates the main or punch layout and at once writes false
 * under that mode's key. needQuickGuide defaults to true, so from then on it returns false for
 * that mode. showStep moves from one step layer to the next and hides the whole view after the
 * last.
 */
package com.cysanix.adf.photopunch.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.cysanix.adf.photopunch.R;

public class TutorialView extends FrameLayout {
	
	public static final int MAIN = 0;
	public static final int PUNCH = 1;
	
	private static final String PREF_NAME ="quickguide";
	private static final String MAIN_GUIDE_KEY ="mainguide";
	private static final String PUNCH_GUIDE_KEY ="punchguide";
	private static final int STEP_COUNT = 4;
	
	int mode = MAIN;
	int currentStep = 0;

	public TutorialView(Context context, int mode) {
		super(context);
		this.mode = mode;
		applyMode(this.mode);
	}
	
	private void applyMode(int mode){
		int layoutId = R.layout.tutorial_main_view;
		
		LayoutInflater factory = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    
		setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// PUNCH picks the image layout; every other mode value, not only MAIN, falls to the main
		// layout and key.
		switch(mode){
			case PUNCH :
				layoutId = R.layout.tutorial_image_seg_view;
				saveGuideShown(getContext(),PUNCH,false);
				break;
			default :
				layoutId = R.layout.tutorial_main_view;
				saveGuideShown(getContext(),MAIN,false);
				break;				
		}
		factory.inflate(layoutId, this);
		setOnClickListener(new TutorialClickListener(this));
	}
    
	private boolean saveGuideShown(Context context,int mode,boolean needShow){
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor= pref.edit();
		// A mode that is neither PUNCH nor MAIN writes nothing, yet commit still runs and returns
		// its result.
		if(mode == PUNCH){
			editor.putBoolean(PUNCH_GUIDE_KEY, needShow);
		}else if(mode == MAIN){
			editor.putBoolean(MAIN_GUIDE_KEY, needShow);
		}
		return editor.commit();
	}
	final void showStep(int step){
    	switch(step){
	    	// Step n hides layer n and shows n+1; for example, showStep(1) reveals step2 and
	    	// showStep(3) hides the whole view. Other values do nothing.
	    	case 0 : findViewById(R.id.step0).setVisibility(View.GONE);findViewById(R.id.step1).setVisibility(View.VISIBLE);break;
	    	case 1 : findViewById(R.id.step1).setVisibility(View.GONE);findViewById(R.id.step2).setVisibility(View.VISIBLE);break;
	    	case 2 : findViewById(R.id.step2).setVisibility(View.GONE);findViewById(R.id.step3).setVisibility(View.VISIBLE);break;
	    	case 3 : findViewById(R.id.step3).setVisibility(View.GONE);setVisibility(View.GONE);break;
    	}
    }
	
	public static boolean needQuickGuide(Context context,int mode){
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		if(mode == PUNCH){
			// Keys never written default to true, so the guide shows on first use.
			return pref.getBoolean(PUNCH_GUIDE_KEY, true);
		}
		return pref.getBoolean(MAIN_GUIDE_KEY, true);
	}
	
	public void initialize(){
		applyMode(mode);
	}
	
}
