/*
 * Switches a sticker view among five category buttons, keeping the category string and the button
 * selection in step and reloading data after each change.
 */
package com.cysanix.adf.photopunch.view;

import android.view.View;

class BoardStickerClickListener implements View.OnClickListener {

	final BoardStickerView stickerView;

	BoardStickerClickListener(BoardStickerView stickerView) {
		this.stickerView = stickerView;
	}

	@Override
	public void onClick(View v) {
		// Tapping the button of the current category returns before anything changes, so no reload
		// happens; otherwise that button is deselected first. A category matching none of these
		// names deselects nothing.
		if (stickerView.category.equals("FACEACCESSORY")) {
			if (v == stickerView.faceButton) {
				return;
			}
			stickerView.faceButton.setSelected(false);
		} else if (stickerView.category.equals("NEWEFFECTS")) {
			if (v == stickerView.effectButton) {
				return;
			}
			stickerView.effectButton.setSelected(false);
		} else if (stickerView.category.equals("NEWWORDS")) {
			if (v == stickerView.wordButton) {
				return;
			}
			stickerView.wordButton.setSelected(false);
		} else if (stickerView.category.equals("SEASON")) {
			if (v == stickerView.seasonButton) {
				return;
			}
			stickerView.seasonButton.setSelected(false);
		} else if (stickerView.category.equals("HILARIOUS")) {
			if (v == stickerView.hilariousButton) {
				return;
			}
			stickerView.hilariousButton.setSelected(false);
		}
		// A view matching none of the buttons leaves the category unchanged and no button
		// selected, but the loader still runs.
		if (v == stickerView.faceButton) {
			stickerView.faceButton.setSelected(true);
			stickerView.category = "FACEACCESSORY";
		} else if (v == stickerView.effectButton) {
			stickerView.effectButton.setSelected(true);
			stickerView.category = "NEWEFFECTS";
		} else if (v == stickerView.wordButton) {
			stickerView.wordButton.setSelected(true);
			stickerView.category = "NEWWORDS";
		} else if (v == stickerView.seasonButton) {
			stickerView.seasonButton.setSelected(true);
			stickerView.category = "SEASON";
		} else if (v == stickerView.hilariousButton) {
			stickerView.hilariousButton.setSelected(true);
			stickerView.category = "HILARIOUS";
		}
		// Runs last so the load sees the category set above.
		stickerView.loader.asyncLoadData();
	}

}
