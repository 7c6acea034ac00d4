package com.cysanix.adf.photopunch.protocol;

import com.cysanix.adf.utils.http.ProtocolResponse;

/**
 * Reply to appinfo: the latest version code as text and the forced-update flag ("true").
 */
public class GetAppInfoResponse extends ProtocolResponse {
	public String appversion;
	public String forcedUpdate;
}
