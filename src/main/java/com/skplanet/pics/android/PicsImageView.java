/*
 * Image view that builds a transformed request URL from a source URL, a target size and a crop
 * method, then passes it to the inherited request method. A static helper strips the trailing
 * extension from an image URL.
 */
package com.skplanet.pics.android;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.cysanix.adf.utils.DeviceUtils;
import com.cysanix.adf.widget.ADFImageView;
import com.skplanet.rol.CropMethod;
import com.skplanet.rol.RoLTransformation;
import com.skplanet.rol.RoLURL;
import com.skplanet.pics.exception.PicsException;

public class PicsImageView extends ADFImageView{
	public PicsImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PicsImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PicsImageView(Context context) {
		super(context);
	}

	public void sendImageRequest(boolean usingADFCache, String url, Drawable defaultDrawable, int width, int height, CropMethod cropMethod) throws PicsException {
		RoLURL rolURL = new RoLURL();
		rolURL.setImageUrl(url);
		RoLTransformation rolTrans = new RoLTransformation();
		// 크기를 기기 밀도로 나누어 요청
		rolTrans.setWidth((float)width/DeviceUtils.getInstance().getDeviceDensity());
		rolTrans.setHeight((float)height/DeviceUtils.getInstance().getDeviceDensity());
		rolTrans.setCropMethod(cropMethod);
		// The url parameter is replaced by the composed URL, so the super call receives the
		// transformed address.
		url = rolURL.setRoLTransformation(rolTrans).getComposedUrl();
		// The super call receives the original pixel width and height, not the density-divided
		// values.
		super.sendImageRequest(usingADFCache, url, defaultDrawable, 3, width, height);
	}

	
	public static String extractID(String imageUrl){
		String id;

		// Cuts at the last dot anywhere in the string: "a/b.jpg" gives "a/b", and a string with no
		// dot is returned unchanged.
		int pos = imageUrl.lastIndexOf(".");
		if(pos != -1){
			id = imageUrl.substring(0,pos);
		}else{
			id = imageUrl;
		}

		return id;
	}

}
