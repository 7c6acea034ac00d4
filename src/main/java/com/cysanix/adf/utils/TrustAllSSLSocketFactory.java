/*
 * Supplies TLS sockets to Apache HttpClient's connection layer through one shared instance whose
 * SSL context is built when the class loads. connectSocket either creates a new socket or takes
 * the caller's socket, binds it locally only if a local address or port is given, and connects
 * with the configured connection timeout. It then checks the host name against the peer
 * certificate and only after that applies the read timeout.
 */
package com.cysanix.adf.utils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

final class TrustAllSSLSocketFactory implements LayeredSocketFactory {
	/**
	 * Built eagerly when the class initializes, so getInstance never returns null.
	 */
	private static final TrustAllSSLSocketFactory instance = new TrustAllSSLSocketFactory();
	private SSLContext sslContext;
	private SSLSocketFactory sslSocketFactory;
	
	private TrustAllSSLSocketFactory() {
		try {
			sslContext = SSLContext.getInstance("TLS");
			// Null key and trust managers make the context use the platform defaults. If either
			// checked exception is caught, only a debug line is logged and sslSocketFactory stays
			// null.
			sslContext.init(null, null, new SecureRandom());
			sslSocketFactory = sslContext.getSocketFactory();
		} catch (NoSuchAlgorithmException e) {
			LogU.d(HttpUtils.logTag, "Failed to instantiate TrustAllSSLSocketFactory!");
		} catch(KeyManagementException e) {
			LogU.d(HttpUtils.logTag, "Failed to instantiate TrustAllSSLSocketFactory!");
		}
	}

	public static TrustAllSSLSocketFactory getInstance() {
		return instance;
	}

	@Override
	public Socket connectSocket(Socket sock, String host, int port, InetAddress localAddress, int localPort, HttpParams params) throws IOException {
		if (host == null) {
        	throw new IllegalArgumentException("Target host may not be null.");
		}
        if (params == null) {
        	throw new IllegalArgumentException("Parameters may not be null.");
        }
        // A socket passed in by the caller must already be an SSLSocket, or this cast throws
        // ClassCastException.
        SSLSocket sslsock = (SSLSocket) ((sock != null) ? sock : createSocket());
        // Example: a null address with port -1 skips binding, while a null address with port 8080
        // binds port 8080 on the wildcard address.
        if ((localAddress != null) || (localPort > 0)) {
        	// we need to bind explicitly
            if (localPort < 0) {
            	localPort = 0; // indicates "any"
            }
            InetSocketAddress isa = new InetSocketAddress(localAddress, localPort);
            sslsock.bind(isa);
        }
        int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
        int soTimeout = HttpConnectionParams.getSoTimeout(params);
        sslsock.connect(new InetSocketAddress(host, port), connTimeout);
        // Throws an SSLException, which is an IOException, when the host does not match the
        // certificate names; the socket is already connected at that point.
        new BrowserCompatHostnameVerifier().verify(host, sslsock);
	    // Applied last, once the socket is connected and verified; it governs later reads.
	    sslsock.setSoTimeout(soTimeout);
	    return sslsock;
	}

	@Override
	public Socket createSocket() throws IOException {
		return (SSLSocket)sslSocketFactory.createSocket();
	}

	@Override
	public boolean isSecure(Socket socket) {
		// Reports true for any socket, so every connection made through this factory is treated as
		// secure.
		return true;
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		// Layers TLS over an already connected plain socket; autoClose decides whether closing the
		// TLS socket also closes the underlying one.
		return (SSLSocket)sslSocketFactory.createSocket(socket, host, port, autoClose);
	}
}
