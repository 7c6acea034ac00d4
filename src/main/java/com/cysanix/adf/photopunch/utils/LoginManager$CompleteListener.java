/*
 * Callback that LoginManager fires when a Facebook login dialog finishes, whatever its outcome.
 */
package com.cysanix.adf.photopunch.utils;

public interface LoginManager$CompleteListener {
	public void onComplete();
}
