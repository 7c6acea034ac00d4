package com.cysanix.adf.photopunch.protocol;

import com.cysanix.adf.photopunch.protocol.item.Boards;
import com.cysanix.adf.utils.http.ProtocolResponse;

import java.util.ArrayList;

/**
 * Reply to boards/popular and boards/latest: one page of boards; hasMore 1 means more pages.
 */
public class GetMainBoardListResponse extends ProtocolResponse {
	public ArrayList<Boards> boards;
	public int hasMore;
}
