package com.cysanix.adf.photopunch.utils;

import com.cysanix.adf.utils.http.ProtocolException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Shortens share links through the bit.ly shorten service, which answers with the short URL as
 * plain text.
 */
public class BitlyAndroid {
	private static final String SHORTEN_URL = "https://api-ssl.bitly.com/v3/shorten?format=txt&longUrl=";

	/**
	 * Any answer other than HTTP 200 with a non-empty body, and any network error, throws
	 * ProtocolException; callers then share the long URL.
	 */
	public String getShortUrl(String longUrl) throws ProtocolException {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(SHORTEN_URL + URLEncoder.encode(longUrl, "UTF-8")).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(15000);

			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new ProtocolException("HTTP Error, code = " + code);
			}

			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			reader.close();

			String shortUrl = sb.toString().trim();
			if (shortUrl.length() == 0) {
				throw new ProtocolException("empty short url");
			}
			return shortUrl;
		} catch (IOException e) {
			throw new ProtocolException(e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
