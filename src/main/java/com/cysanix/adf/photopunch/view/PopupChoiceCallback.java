/*
 * Two-method callback telling an implementer that a choice was accepted or declined.
 */
package com.cysanix.adf.photopunch.view;

interface PopupChoiceCallback {
	public void ok();
	public void no();
}
