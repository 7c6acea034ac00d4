package com.cysanix.adf.photopunch.protocol;

import com.cysanix.adf.utils.http.ProtocolResponse;

/**
 * Reply to board/updatePublic: the board's public type now (0 public, 1 private).
 */
public class PublicTypeChangeResponse extends ProtocolResponse {
	public int publicType;
}
