/*
 * Shows dialogs and toasts from one lazily created shared instance. The showAlert overloads funnel
 * into two builders, one for resource IDs and one for strings. Each builder sets title, message
 * and cancelability, and for the yes/no type it attaches button listeners that carry the caller's
 * callback. showToast uses the application context from AppUtils. Once setCustomToastID has stored
 * a layout and a text view ID, it inflates that layout in place of the platform's default toast.
 */
package com.cysanix.adf.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class AlertManager
{
	/**
	 * These duration values pass straight through to Toast.
	 */
	public final static int LENGTH_SHORT = Toast.LENGTH_SHORT;
	public final static int LENGTH_LONG = Toast.LENGTH_LONG;
	
	public final static int BUTTON_YES = 0;
	public final static int BUTTON_NO = 1;
	
	/**
	 * Values for the type argument of showAlert. Only ALERT_YES_NO adds buttons; any other value
	 * shows just the title and the message.
	 */
	public final static int ALERT_OK = 0;
	public final static int ALERT_YES_NO = 1;
	
	private static final String logTag = AlertManager.class.getSimpleName();
	private static AlertManager instance = null;
	
	private boolean ready = false;
	/**
	 * -1 means unset, and showToast uses the custom layout only when both IDs are positive.
	 */
	private int customToastLayoutId = -1;
	private int customToastTextId = -1;
	
	private AlertManager()
	{
		markReady();
	}
	
	private void markReady()
	{
		this.ready = true;
	}
	
	/**
	 * Creates the shared instance on the first call and returns that same instance afterwards.
	 */
	public static AlertManager getInstance()
	{
		if(instance == null)
		{
			instance = new AlertManager();
		}
		
		return instance;
	}
	
	public void setCustomToastID(int layout, int textId)
	{
		customToastLayoutId = layout;
		customToastTextId = textId;
	}
	
	public void showAlert(final Context context, final int titleId, final int messageId)
	{
		showAlert(context, null, titleId, messageId);
	}
	
	/**
	 * Builds and shows the dialog at once from resource IDs, so the context must be able to host a
	 * window, such as an Activity. The OK overloads pass a null callback and add no buttons.
	 */
	public void showAlert(final Context context, final int type, final Drawable icon, final int titleId, final int messageId, boolean cancelable, final AlertManager$AlertCallback callback)
	{
		LogU.v(logTag, "showAlert() : " + titleId + ", " + messageId);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(messageId)
		.setTitle(titleId)
		.setCancelable(cancelable);
		
		if(type == ALERT_YES_NO)
		{
			builder.setPositiveButton("Yes", new AlertCancelListener(this, callback))
			.setNegativeButton("No", new AlertConfirmListener(this, callback));
		}
		
		builder.show();
	}
	
	/**
	 * String counterpart of the resource-ID builder above. Type 1 is the same value as
	 * ALERT_YES_NO.
	 */
	public void showAlert(final Context context, final int type, final Drawable icon, final String titleId, final String messageId, boolean cancelable, final AlertManager$AlertCallback callback)
	{
		LogU.v(logTag, "showAlert() : " + titleId + ", " + messageId);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(messageId)
		.setTitle(titleId)
		.setCancelable(cancelable);
		
		if(type == 1)
		{
			builder.setPositiveButton("Yes", new AlertNegativeListener(this, callback))
			.setNegativeButton("No", new AlertYesListener(this, callback));
		}
		
		builder.show();
	}
	
	/**
	 * Shows a cancelable OK alert with no callback.
	 */
	public void showAlert(final Context context, final Drawable icon, final String titleId, final String messageId)
	{
		showAlert(context, ALERT_OK, icon, titleId, messageId, true, null);
	}
	
	public void showAlert(final Context context, final Drawable icon, final int titleId, final int messageId)
	{
		showAlert(context, ALERT_OK, icon, titleId, messageId, true, null);
	}
	
	public void showAlert(final Context context, final String titleId, final String messageId)
	{
		showAlert(context, null, titleId, messageId);
	}
	
	public void showToast(final int message, int duration)
	{
		LogU.v(logTag, "showToast() : " + message + ", " + duration);
		
		// Example: after setCustomToastID(layout, text) with both IDs positive, the message goes
		// into the inflated TextView and that layout becomes the toast's view. The empty text
		// given to makeText is never shown, because setView replaces it.
		if(customToastLayoutId > 0 && customToastTextId > 0)
		{
			LayoutInflater inflater = (LayoutInflater)AppUtils.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(customToastLayoutId, null);
			TextView text = (TextView)layout.findViewById(customToastTextId);
			text.setText(message);

			Toast toast = Toast.makeText(AppUtils.getApplicationContext(), "", duration);
			toast.setView(layout);
			toast.show();
		}
		else
		{
			Toast toast = Toast.makeText(AppUtils.getApplicationContext(), message, duration);
			toast.show();
		}
	}
	
	/**
	 * Same as the resource version, but takes the text directly.
	 */
	public void showToast(final CharSequence message, int duration)
	{
		LogU.v(logTag, "showToast() : " + message + ", " + duration);
		
		if(customToastLayoutId > 0 && customToastTextId > 0)
		{
			LayoutInflater inflater = (LayoutInflater)AppUtils.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(customToastLayoutId, null);
			TextView text = (TextView)layout.findViewById(customToastTextId);
			text.setText(message);

			Toast toast = Toast.makeText(AppUtils.getApplicationContext(), "", duration);
			toast.setView(layout);
			toast.show();
		}
		else
		{
			Toast toast = Toast.makeText(AppUtils.getApplicationContext(), message, duration);
			toast.show();
		}
	}
}
