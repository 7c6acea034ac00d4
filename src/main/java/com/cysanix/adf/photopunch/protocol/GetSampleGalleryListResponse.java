package com.cysanix.adf.photopunch.protocol;

import com.cysanix.adf.photopunch.protocol.item.Backgrounds;
import com.cysanix.adf.utils.http.ProtocolResponse;

import java.util.ArrayList;

/**
 * Reply to backgrounds: one page of sample backgrounds; hasMore 1 means more pages.
 */
public class GetSampleGalleryListResponse extends ProtocolResponse {
	public ArrayList<Backgrounds> backgrounds;
	public int hasMore;
}
