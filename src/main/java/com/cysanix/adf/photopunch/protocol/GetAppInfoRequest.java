/*
 * Has no fields of its own and does not override getParameters, so it sends only the base pairs
 * and expects a GetAppInfoResponse.
 */
package com.cysanix.adf.photopunch.protocol;

import com.cysanix.adf.photopunch.protocol.item.DefaultRequestItem;
import com.cysanix.adf.utils.http.HttpCallback;

public class GetAppInfoRequest extends PhotoPunchBaseRequest {

	public GetAppInfoRequest(DefaultRequestItem requestItem,
			HttpCallback callback, String url, boolean showLoading,
			Object tag) {
		super(requestItem, 
				GetAppInfoResponse.class, 
				callback, url, showLoading, tag);
	}

}
