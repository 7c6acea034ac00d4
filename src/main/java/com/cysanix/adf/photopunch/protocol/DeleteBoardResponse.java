package com.cysanix.adf.photopunch.protocol;

import com.cysanix.adf.utils.http.ProtocolResponse;

/**
 * Reply to board/delete; only result is read (1 = deleted).
 */
public class DeleteBoardResponse extends ProtocolResponse {
}
