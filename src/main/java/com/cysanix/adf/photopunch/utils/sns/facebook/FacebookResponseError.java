package com.cysanix.adf.photopunch.utils.sns.facebook;

/**
 * The error object of a Graph API reply, filled by JSONParser: {"error": {"code": 190, ...}}.
 * error stays null when the reply has none.
 */
public class FacebookResponseError {
	public ErrorItem error;

	public static class ErrorItem {
		public int code;
	}
}
