package com.cysanix.adf.photopunch.protocol.item;

/**
 * The values PhotoPunchBaseRequest sends with every request: userid, location, language, version
 * and os.
 */
public class DefaultRequestItem {
	public int version;
	public String location;
	public String language;
	public String userid;
	public String os = "android";

	public DefaultRequestItem(int version, String location, String language, String userid) {
		this.version = version;
		this.location = location;
		this.language = language;
		this.userid = userid;
	}
}
