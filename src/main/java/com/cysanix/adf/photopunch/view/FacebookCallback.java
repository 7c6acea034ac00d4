/*
 * Callback with a single method, facebook(), that implementers receive.
 */
package com.cysanix.adf.photopunch.view;

interface FacebookCallback {
	
	public void facebook();
}
