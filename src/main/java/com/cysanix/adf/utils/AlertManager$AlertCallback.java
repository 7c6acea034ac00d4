/*
 * Callback that AlertManager passes to the button listeners of its yes/no dialogs, taking a button
 * code.
 */
package com.cysanix.adf.utils;

public interface AlertManager$AlertCallback
{
	void onClicked(int button);
}
