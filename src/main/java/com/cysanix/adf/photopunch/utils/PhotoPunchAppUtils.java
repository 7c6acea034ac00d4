/*
 * Builds image-server URLs that ask RoL for a resized copy of a source image at fixed sizes. The
 * sizes are L 960x640, M 640x480, S 320x240 (with an optional transcode method) and T 160x160,
 * each using the caller's crop method. Every generator is static and keeps no state. Each one sets
 * width, height and crop on a new RoLTransformation, attaches it with the source URL to a RoLURL,
 * and returns the composed URL.
 */
package com.cysanix.adf.photopunch.utils;

import com.skplanet.rol.CropMethod;
import com.skplanet.rol.RoLTransformation;
import com.skplanet.rol.RoLURL;
import com.skplanet.rol.TranscodeMethod;

public class PhotoPunchAppUtils {
	
	/**
	 * Created lazily on the first getInstance call. The generators are static and never use it.
	 */
	private static PhotoPunchAppUtils instance = null;
	
	private void init(){
	}
	
	public static String generateLSizeImageServerURL(String url, CropMethod crop) {
		RoLTransformation roLTransformation = new RoLTransformation().setWidth(960.0F).setHeight(640.0F).setCropMethod(crop);
		RoLURL rolUrl = new RoLURL().setImageUrl(url)
				.setRoLTransformation(roLTransformation);
		return rolUrl.getComposedUrl();
	}
	
	public static String generateMSizeImageURL(String url, CropMethod crop) {
		RoLTransformation roLTransformation = new RoLTransformation().setWidth(640.0F).setHeight(480.0F).setCropMethod(crop);
		RoLURL rolUrl = new RoLURL().setImageUrl(url)
				.setRoLTransformation(roLTransformation);
		return rolUrl.getComposedUrl();
	}
	
	public static String generateSSizeImageURL(String url, CropMethod crop) {
		RoLTransformation roLTransformation = new RoLTransformation().setWidth(320.0F).setHeight(240.0F).setCropMethod(crop);
		RoLURL rolUrl = new RoLURL().setImageUrl(url)
				.setRoLTransformation(roLTransformation);
		return rolUrl.getComposedUrl();
	}
	
	/**
	 * Uses the same 320x240 transformation as the two-argument overload and adds the caller's
	 * transcode method.
	 */
	public static String generateSSizeImageURL(String url, CropMethod crop, TranscodeMethod transcodemethod) {
		RoLTransformation roLTransformation = new RoLTransformation().setWidth(320.0F).setHeight(240.0F).setCropMethod(crop).setTranscodeMethod(transcodemethod);
		RoLURL rolUrl = new RoLURL().setImageUrl(url)
				.setRoLTransformation(roLTransformation);
		return rolUrl.getComposedUrl();
	}
	
	public static String generateTSizeImageURL(String url, CropMethod crop) {
		RoLTransformation roLTransformation = new RoLTransformation().setWidth(160.0F).setHeight(160.0F).setCropMethod(crop);
		RoLURL rolUrl = new RoLURL().setImageUrl(url)
				.setRoLTransformation(roLTransformation);
		return rolUrl.getComposedUrl();
	}
	
	/**
	 * instance를 얻어오기 위한 method
	 * 
	 * @return API instance
	 */
	public static synchronized PhotoPunchAppUtils getInstance() {
		// Because getInstance is synchronized, the null check and the creation happen together.
		// Concurrent first calls therefore share one instance, and init runs once.
		if (instance == null) {
			instance = new PhotoPunchAppUtils();
			instance.init();
		}
		
		return instance;
	}
}
