package com.cysanix.adf.photopunch.protocol;

import com.cysanix.adf.utils.http.ProtocolResponse;

/**
 * Reply to user/notifications/newCount: the number of new notifications.
 */
public class GetCountNewNotificationsResponse extends ProtocolResponse {
	public int notificationsCount;
}
