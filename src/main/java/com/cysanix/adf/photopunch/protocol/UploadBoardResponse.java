package com.cysanix.adf.photopunch.protocol;

import com.cysanix.adf.utils.http.ProtocolResponse;

/**
 * Reply to board/upload: the stored image's path (for RoL URLs) and the board's web URL.
 */
public class UploadBoardResponse extends ProtocolResponse {
	public String image;
	public String url;
}
