package com.cysanix.adf.photopunch.protocol;

import com.cysanix.adf.utils.http.ProtocolResponse;

/**
 * Reply to updatekey; only result is read (1 = key stored).
 */
public class GCMRegisterResponse extends ProtocolResponse {
}
