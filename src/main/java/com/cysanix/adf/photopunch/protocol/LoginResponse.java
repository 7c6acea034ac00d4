package com.cysanix.adf.photopunch.protocol;

import com.cysanix.adf.utils.http.ProtocolResponse;

/**
 * Reply to login: the server's user for the Facebook access token.
 */
public class LoginResponse extends ProtocolResponse {
	public String userid;
	public String username;
	public String email;
	public String profileimg;
}
