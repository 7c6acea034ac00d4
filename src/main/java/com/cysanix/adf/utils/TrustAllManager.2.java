package com.cysanix.adf.utils;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

class TrustAllManager implements X509TrustManager {
	final TrustAllSSLSocketFactory factory;
	
    TrustAllManager(TrustAllSSLSocketFactory factory) {
		this.factory = factory;
	}
    
	public void checkClientTrusted(X509Certificate[] cert, String authType) {}
	
	public void checkServerTrusted(X509Certificate[] cert, String authType) {}
	
	public X509Certificate[] getAcceptedIssuers() { return null; }
}
