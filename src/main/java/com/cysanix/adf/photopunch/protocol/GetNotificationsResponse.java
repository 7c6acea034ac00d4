package com.cysanix.adf.photopunch.protocol;

import com.cysanix.adf.photopunch.protocol.item.Notifications;
import com.cysanix.adf.utils.http.ProtocolResponse;

import java.util.ArrayList;

/**
 * Reply to user/notifications and user/notifications/new: one page of notifications and their count.
 */
public class GetNotificationsResponse extends ProtocolResponse {
	public ArrayList<Notifications> notifications;
	public int hasMore;
	public int notificationsCount;
}
