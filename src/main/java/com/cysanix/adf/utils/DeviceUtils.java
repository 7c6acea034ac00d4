/*
 * Answers questions about the device through one lazily created instance: installed packages, a
 * system property check, display density and size, telephony details and text width. Several
 * getters cache their first result in a field and treat null, empty or zero as not yet read. The
 * reset overloads clear the display-size cache first. Values come from the application context
 * that AppUtils provides, except in checkAppExists and getMDN, which take a context.
 */
package com.cysanix.adf.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.DataInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

public class DeviceUtils
{
	private static DeviceUtils instance = null;
	
	private String mdn = null;
	/**
	 * These two fields cache checkCTSCert. The checked flag is set before the probe runs, so a
	 * failed probe is not retried.
	 */
	private boolean ctsCertPassed = false;
	private boolean ctsCertChecked = false;
	private String serialNumber = null;
	private String operatorName = null;
	private String simCountryIso = null;
	private float deviceDensity = 0.0f;
	private int displayWidth = 0;
	private int displayHeight = 0;
	
	private DeviceUtils()
	{
	}
	
	public static DeviceUtils getInstance()
	{
		if(instance == null)
		{
			instance = new DeviceUtils();
		}
		
		return instance;
	}
	
	/**
	 * getPackageInfo throws for an unknown package, which leaves info null and yields false.
	 */
	public boolean checkAppExists(Context context, String packageName)
	{
		PackageManager manager = context.getPackageManager();
		PackageInfo info = null;
		try
		{
			info =  manager.getPackageInfo(packageName, 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		
		if(info != null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Runs getprop for ro.cts.cert and passes only when the first line of output is "1". Every
	 * exception path leaves the result false.
	 */
	public boolean checkCTSCert()
	{
		if(ctsCertChecked)
		{
			return ctsCertPassed;
		}
		
		ctsCertChecked = true;
		ctsCertPassed = false;
		
		try
		{
			String str = null;
			DataInputStream inStream = null;
			Process p1 = Runtime.getRuntime().exec("getprop ro.cts.cert");

			inStream = new DataInputStream(p1.getInputStream());

			try
			{
				str = inStream.readLine();
				if("1".equalsIgnoreCase(str))
				{
					ctsCertPassed = true;
				}
				
				inStream.close();
			}
			catch(Exception e)
			{
				ctsCertPassed = false;
			}
			finally
			{
				// Closes the streams, destroys the child process and waits for it, so no process
				// or file handles are left behind.
				try { inStream.close(); } catch(Exception e) { }
				try { p1.getOutputStream().close(); p1.getErrorStream().close(); } catch(Exception e) { }
				p1.destroy();
				// Restores the thread's interrupt flag for callers.
				try { p1.waitFor(); } catch(InterruptedException e) { Thread.currentThread().interrupt(); }
			}
		}
		catch(Exception e)
		{
			ctsCertPassed = false;
		}
		
		return ctsCertPassed;
	}
	
	/**
	 * Rounds to the nearest pixel. Example: 11 dip at density 1.5 gives 16.5 + 0.5 = 17.
	 */
	public int convertDIPtoPixel(float dpi)
	{
		return (int) (dpi * getDeviceDensity() + 0.5f);
	}
	
	public float convertPixelToDip(int px)
	{
		return px / getDeviceDensity();
	}
	
	public float getDeviceDensity()
	{
		// Zero means the density has not been read yet.
		if(deviceDensity == 0.0f)
		{
			Context context = AppUtils.getApplicationContext();
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			deviceDensity = metrics.density;
		}
		
		return deviceDensity;
	}
	
	public int getDisplayHeight()
	{
		if(displayHeight == 0)
		{
			Context context = AppUtils.getApplicationContext();
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			// Subtracts 25 dip, rounded, from the raw height. Example: 800 px at density 1.5 gives
			// 800 - 38 = 762.
			displayHeight = wm.getDefaultDisplay().getHeight() - (int)(25 * getDeviceDensity() + 0.5f);
		}
		
		return displayHeight;
	}
	
	/**
	 * When reset is true, the cached height is discarded, so the next read uses the current
	 * display.
	 */
	public int getDisplayHeight(boolean reset)
	{
		if(reset)
		{
			displayHeight = 0;
		}
		
		return getDisplayHeight();
	}
	
	public int getDisplayWidth()
	{
		if(displayWidth == 0)
		{
			Context context = AppUtils.getApplicationContext();
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			displayWidth = wm.getDefaultDisplay().getWidth();
		}
		
		return displayWidth;
	}
	
	public int getDisplayWidth(boolean reset)
	{
		if(reset)
		{
			displayWidth = 0;
		}
		
		return getDisplayWidth();
	}
	
	/**
	 * The lookup is retried while the cached value is empty. It runs only when the phone type is
	 * not PHONE_TYPE_NONE.
	 */
	public String getMDN(Context context)
	{
		if(mdn == null || mdn.equals(""))
		{
			/* Get MDN */
			TelephonyManager telManager = (TelephonyManager)(context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE));
			int phoneType = telManager.getPhoneType();
			if(phoneType != TelephonyManager.PHONE_TYPE_NONE)
				mdn = telManager.getLine1Number();
		}
		
		/* returns "" instead of null */
		if(mdn == null)
			mdn = "";
		
		return mdn;
	}
	
	public String getOperatorName()
	{
		if(operatorName == null || operatorName.equals(""))
		{
			TelephonyManager telephonyManager = (TelephonyManager) AppUtils.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
			// Both names are lower-cased using the default locale.
			String simOperatorName = telephonyManager.getSimOperatorName().toLowerCase(Locale.getDefault());
			String networkOperatorName = telephonyManager.getNetworkOperatorName().toLowerCase(Locale.getDefault());
			
			if(simOperatorName != null && !simOperatorName.equals(""))
			{
				operatorName = simOperatorName;
			}
			
			// The network operator name is assigned last, so it takes precedence over the SIM
			// name. The result stays unchanged when both names are empty.
			if(networkOperatorName != null && !networkOperatorName.equals(""))
			{
				operatorName = networkOperatorName;
			}
		}
		
		return operatorName;
	}
	
	public int getOrientation()
	{
		int orientation = AppUtils.getApplicationContext().getResources().getConfiguration().orientation;
		return orientation;
	}
	
	/**
	 * Reads ro.serialno by reflection on android.os.SystemProperties. Any reflection failure
	 * returns null, and the next call tries again.
	 */
	public String getSerialNumber()
	{
		if(serialNumber == null || serialNumber.equals(""))
		{
			try
			{
				// get is static, so invoke ignores the Class object passed as the receiver.
				Class<?> c = Class.forName("android.os.SystemProperties");
				Method get = c.getMethod("get", String.class);
				serialNumber = (String)(get.invoke(c, "ro.serialno"));
			}
			catch (ClassNotFoundException ignored) { serialNumber = null; }
			catch (NoSuchMethodException ignored) { serialNumber = null; }
			catch (IllegalAccessException ignored) { serialNumber = null; }
			catch (InvocationTargetException ignored) { serialNumber = null; }
		}
		
		return serialNumber;
	}
	
	public String getSimCountryISO()
	{
		if(simCountryIso == null || simCountryIso.equals(""))
		{
			TelephonyManager manager = (TelephonyManager) AppUtils.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
			simCountryIso = manager.getSimCountryIso();
		}
		
		return simCountryIso;
	}
	
	/**
	 * Uses a fresh Paint on each call and rounds the measured width to the nearest pixel.
	 */
	public int measureText(String text, Typeface typeface, float textSize)
	{
		Paint paint = new Paint();
		paint.setTypeface(typeface);
		paint.setTextSize(textSize);
		int width = (int) (paint.measureText(text) + 0.5f);
		
		return width;
	}
}
