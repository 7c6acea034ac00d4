package com.cysanix.adf.photopunch.protocol;

import com.cysanix.adf.photopunch.protocol.item.Stickers;
import com.cysanix.adf.utils.http.ProtocolResponse;

import java.util.ArrayList;

/**
 * Reply to stickers: the stickers of one category.
 */
public class GetStickerListResponse extends ProtocolResponse {
	public ArrayList<Stickers> stickers;
}
