/*
 * Holds compile-time constants for reaching the server: the HTTPS base address, the cookie host,
 * the board link base, and build flags.
 */
package com.cysanix.adf.photopunch.utils;

public class PhotoPunchConstantsForServer {
	
	/**
	 * Ends with a slash, because PhotoPunchProtocolUtils appends paths such as "comment" directly
	 * to it.
	 */
	public static final String SERVERADDRESS = "https://www.app-service.example/";
	public static final String COOKIE_URL = "www.app-service.example";
	public static final String FACEBOOK_LINK_URL = "http://www.app-service.example/board/";
	
	
	/**
	 * BUILD TIME!!
	 */
	public static final String TODAY = "20151023 0922";
	
	public static final boolean isDevelopmentMode = false;
	public static final boolean isEnableCache = true;

}
