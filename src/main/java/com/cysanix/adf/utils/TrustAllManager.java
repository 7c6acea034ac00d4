/*
 * Implements X509TrustManager by handing client and server certificate checks to the platform's
 * default trust manager. For each check it builds a TrustManagerFactory with the default algorithm
 * and the default system key store, then uses the first X509TrustManager it returns. A failure to
 * set that up is rethrown as CertificateException.
 */
package com.cysanix.adf.utils;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class TrustAllManager implements X509TrustManager {
	final TrustAllSSLSocketFactory factory;
	
    TrustAllManager(TrustAllSSLSocketFactory factory) {
		this.factory = factory;
	}
    
	public X509Certificate[] getAcceptedIssuers() {
		return null;
	}
	
	public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
		if(certs == null || certs.length == 0 || authType == null) return;
		systemTrustManager().checkClientTrusted(certs, authType);
	}
	
	public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
		if(certs == null || certs.length == 0 || authType == null) return;
		systemTrustManager().checkServerTrusted(certs, authType);
	}

	// validation is delegated to the platform's default trust store
	private static X509TrustManager systemTrustManager() throws CertificateException {
		try {
			// Initializing with a null KeyStore makes the factory use the platform's default trust
			// store. The factory is rebuilt on every check rather than cached.
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			for(TrustManager manager : factory.getTrustManagers()) {
				if(manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
		}
		catch(GeneralSecurityException e) {
			// Wrapping the error keeps to the CertificateException that checkClientTrusted and
			// checkServerTrusted declare.
			throw new CertificateException(e);
		}
		// Reached only when the factory returns no X509 trust manager, which fails the check.
		throw new CertificateException("no default X509TrustManager");
	}
}
