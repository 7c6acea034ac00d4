package com.cysanix.adf.photopunch.protocol;

import com.cysanix.adf.photopunch.protocol.item.Boards;
import com.cysanix.adf.utils.http.ProtocolResponse;

import java.util.ArrayList;

/**
 * Reply to user/photos and user/funs: one page of a user's boards with the user's counts.
 */
public class GetUserBoardListResponse extends ProtocolResponse {
	public ArrayList<Boards> boards;
	public int hasMore;
	public int photosCount;
	public int funsCount;
}
