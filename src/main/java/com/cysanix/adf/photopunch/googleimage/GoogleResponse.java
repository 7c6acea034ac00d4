package com.cysanix.adf.photopunch.googleimage;

import java.util.ArrayList;

/**
 * Image search reply, filled by JSONParser from {"responseData": {"results": [...]}}. A reply
 * without responseData leaves it null.
 */
public class GoogleResponse {
	public ResponseData responseData;

	public static class ResponseData {
		public ArrayList<Results> results;
	}
}
