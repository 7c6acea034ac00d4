package com.cysanix.adf.utils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * A null host name or session is rejected. Every other pair is decided by the default verifier
 * that is current at call time.
 */
final class AllowAllHostnameVerifier implements HostnameVerifier {
    public boolean verify(String s, SSLSession sslsession) {
        if(s == null || sslsession == null) return false;
        // checks the host name with the platform's default verifier
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslsession);
    }
}
