/*
 * Moves a TutorialView on with each tap. In mode 1 it shows steps while currentStep is below 4 and
 * then hides the view; in any other mode a single tap hides it.
 */
package com.cysanix.adf.photopunch.view;

import android.view.View;

class TutorialClickListener implements View.OnClickListener
{
	final TutorialView tutorialView;
	
	TutorialClickListener(TutorialView tutorialView)
	{
		this.tutorialView = tutorialView;
	}
	
	@Override
	public void onClick(View v)
	{
		if(tutorialView.mode == 1)
		{
			if(tutorialView.currentStep < 4)
			{
				// showStep receives the value of currentStep from before the increment.
				tutorialView.showStep(tutorialView.currentStep++);
			}
			else
			{
				tutorialView.setVisibility(View.GONE);
			}
		}
		else
		{
			tutorialView.setVisibility(View.GONE);
		}
	}
}
