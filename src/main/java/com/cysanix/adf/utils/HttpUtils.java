/*
 * Sends ProtocolRequest objects to a server as HTTP POSTs and turns each JSON reply into an
 * instance of the request's response class. Callers get one shared instance from getInstance.
 * requestAsync hands the request to the AsyncHttp object made in the constructor. requestSync runs
 * one request at a time under the instance lock, and around it broadcasts progress show and hide
 * intents when the request wants them. Form and JSON requests go through Apache HttpClient with
 * shared static settings, while multipart requests go through HttpURLConnection, and both fill the
 * response with JSONParser and report failures as ProtocolException.
 */
package com.cysanix.adf.utils;

import android.content.Intent;

import com.cysanix.adf.utils.http.ProtocolException;
import com.cysanix.adf.utils.http.ProtocolRequest;
import com.cysanix.adf.utils.http.ProtocolResponse;
import com.cysanix.adf.utils.jsonparser.JSONParser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 서버와의 통신을 담당하는 HttpUtils클래스이다. 싱글톤으로 사용하며 비동기화 통신은 AsyncHttp 객체를 통해 처리한다.
 */
public class HttpUtils {
	/**
	 * Tag passed to every LogU debug call in this class.
	 */
	static final String				logTag							= HttpUtils.class
																			.getSimpleName();

	/**
	 * Created lazily by getInstance, which holds the class lock while it checks and sets this
	 * field.
	 */
	private static HttpUtils		instance						= null;

	/**
	 * Shared by every sendPost call, with a 15000 ms socket read timeout and a 30000 ms connect
	 * timeout set once in the static block below.
	 */
	private static final BasicHttpParams		httpParams						= new BasicHttpParams();
	private static final SchemeRegistry	schemeRegistry					= new SchemeRegistry();

	/**
	 * Created once per instance by initAsync, so every asynchronous request goes through this
	 * single object.
	 */
	private AsyncHttp asyncHttp = null;

	static {
		// http connection and socket timeout
		httpParams.setParameter(CoreConnectionPNames.SO_TIMEOUT, 15000);
		httpParams.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);

		// Maps each URL scheme to a socket factory and a default port, so sendPost's connection
		// manager can open http on port 80 and https on port 443.
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", TrustAllSSLSocketFactory.getInstance(), 443));
	}

	/**
	 * Private, so the only way to get an instance is getInstance.
	 */
	private HttpUtils() {
		initAsync();
	}

	/**
	 * 비동기화 통신을 supply하기위한 객체를 초기화하는 메소드.
	 */
	private void initAsync() {
		this.asyncHttp = new AsyncHttp();
	}

	/**
	 * 스태틱한 인스턴스를 가져오는 메소드.
	 * 
	 * @return 스태틱 인스턴스
	 */
	public static synchronized HttpUtils getInstance() {
		// Because the method is synchronized on the class, concurrent first calls still create
		// just one instance.
		if (instance == null) {
			instance = new HttpUtils();
		}

		return instance;
	}

	/**
	 * AsyncHttp 클래스를 통해 비동기로 통신하도록 하는 메소드.
	 * 
	 * @param request
	 */
	public void requestAsync(ProtocolRequest request) {
		// Returns as soon as the request is handed to asyncHttp, without waiting for the reply.
		asyncHttp.request(request);
	}

	/**
	 * 동기화 통신을 위한 메소드.
	 * 
	 * @param request
	 * @return 서버로 부터 Response로 받은 ProtocolResponse 타입의 데이터
	 * @throws ProtocolException
	 */
	public ProtocolResponse requestSync(ProtocolRequest request)
			throws ProtocolException {
		// 쓰래드 순차 처리를 위해 synchronized 사용
		synchronized (this) {
			// 동기화 통신을 하면서 ProgressDialog를 사용할 경우
			if (request.isProgressVisible() && request.getCallback() != null) {
				// Mode true with the request index lets a receiver show progress for this request,
				// and the finally block sends the matching mode false.
				Intent intent = new Intent("com.cysanix.adf.showProgress");
				intent.putExtra("mode", true);
				intent.putExtra("index", request.getRequestIndex());
				AppUtils.getApplicationContext().sendBroadcast(intent);
			}

			try {
				// isMultipart picks the transport: sendPost for form or JSON bodies, sendMultipart
				// for file uploads.
				if (!request.isMultipart()) {
					return sendPost(request);
				} else {// multipart
					return sendMultipart(request);
				}
			} catch (ProtocolException e) {
				// Logged and rethrown unchanged, and the finally block still sends the hide
				// broadcast before the exception leaves.
				LogU.d(logTag, e.toString());
				throw e;// Caller에서 처리
			} finally {
				// 프로그레스 종료하라고 인덱스 보냄
				if (request.isProgressVisible() && request.getCallback() != null) {
					// Runs after a normal return and after a thrown exception alike, so a progress
					// display shown above receives its close signal.
					Intent intent = new Intent("com.cysanix.adf.showProgress");
					intent.putExtra("mode", false);
					intent.putExtra("index", request.getRequestIndex());
					AppUtils.getApplicationContext().sendBroadcast(intent);
				}
			}
		}
	}

	/**
	 * 서버로 데이터를 전송하는 메소드
	 * <p>
	 * Multipart 형식의 데이터(파라미터와 파일)를 전송함
	 * 
	 * @param request
	 *            전송하고자 하는 요청
	 * @return 서버에서 받은 응답 데이터
	 */
	private ProtocolResponse sendMultipart(ProtocolRequest request) throws ProtocolException {
		// Fixed part separator. The body is written raw, so this string must not occur inside any
		// field value or file content.
		final String boundary = "gc0p4Jq0M2Yt08jU534c0p";
		ProtocolResponse response = null;
		DataOutputStream outputStream = null;
		HttpURLConnection connection = null;
		InputStream inputStream = null;
		int bytesRead, bufferSize;
		// A single 1024-byte buffer is reused both to upload file chunks and to read the reply.
		int maxBufferSize = 1024;
		byte[] buffer = new byte[maxBufferSize];

		try {

			URL url = new URL(request.getUrl());
			// An https URL gets an HttpsURLConnection with the class's hostnameVerifier. Any other
			// protocol is cast to HttpURLConnection, and a failed cast ends in the generic catch
			// below.
			if (url.getProtocol().toLowerCase(Locale.getDefault()).equals("https")) {
				HttpsURLConnection httpsConnection = (HttpsURLConnection) url
						.openConnection();
				httpsConnection.setHostnameVerifier(hostnameVerifier);
				connection = httpsConnection;
			} else {
				connection = (HttpURLConnection) url.openConnection();
			}

			// POST 메서드로 서버에 전송할 설정
			if (connection != null) {
				connection.setDoInput(true);
				connection.setDoOutput(true);
				connection.setUseCaches(false);
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Connection", "Keep-Alive");
				connection.setRequestProperty("Accept-Charset", "UTF-8");
				// Caller headers are set before Content-Type, so a caller-supplied Content-Type is
				// replaced by the multipart one on the next line.
				if (request.getHeaders() != null) {
					Header[] h = request.getHeaders();
					for (int i = 0; i < h.length; i++) {
						connection.setRequestProperty(h[i].getName(),h[i].getValue());
					}
				}
				connection.setRequestProperty("Content-Type","multipart/form-data;boundary=" + boundary);
				connection.setConnectTimeout(30000);
				// The read timeout grows with the number of files at 35000 ms each, so 3 files
				// allow 105000 ms. With no files it is 35000 ms.
				connection.setReadTimeout(35000*
								Math.max(1, request.getMultipartData().size()));// Unit:milliseconds
			}
		} catch (IOException e) {
			// Setup failures such as a malformed URL disconnect and are rethrown as
			// ProtocolException with the exception type as a message prefix.
			if (connection != null) {
				connection.disconnect();
			}
			throw new ProtocolException("IOException : " + e.getLocalizedMessage());
		} catch (Exception e) {
			if (connection != null) {
				connection.disconnect();
			}
			throw new ProtocolException("Exception : " + e.getLocalizedMessage());
		}

		LogU.d(logTag, "before write");
		// 데이터를 서버로 저장하는 부분
		List<NameValuePair> list = request.getParameters();
		try {
			if (connection != null) {
				// Getting the output stream opens the connection, so all request properties must
				// already be set by this point.
				outputStream = new DataOutputStream(connection.getOutputStream());
				// Each parameter becomes one part. For example, name "id" with value "7" is
				// written as "--boundary", then the Content-Disposition line with name="id", then
				// a blank line, then "7" and CRLF.
				for (int i = 0; i < list.size(); i++) {
					NameValuePair nvp = list.get(i);
					outputStream.writeBytes("--" + boundary + "\r\n");
					outputStream.writeBytes("Content-Disposition: form-data; name=\""+ nvp.getName() + "\"" + "\r\n");
					outputStream.writeBytes("\r\n");
					// Only the value is UTF-8 encoded. writeBytes keeps just the low byte of each
					// char, so parameter names should be ASCII.
					outputStream.write(nvp.getValue().getBytes("utf-8"));
					outputStream.writeBytes("\r\n");
				}
			}
		} catch (IOException e) {
			connection.disconnect();
			throw new ProtocolException("IOException : " + e.getLocalizedMessage());
		} catch (Exception e) {
			connection.disconnect();
			throw new ProtocolException("Exception : " + e.getLocalizedMessage());
		}

		// The file paths from getMultipartData are copied into an array so each one can be opened
		// in order.
		int len = request.getMultipartData().size();
		if (outputStream != null) {
			String[] file = new String[len];
			request.getMultipartData().toArray(file);

			try { // multiple files
				for (int count = 0; count < file.length; count++) {
					File f = new File(file[count]);
					// A missing path throws FileNotFoundException, which is an IOException, and
					// aborts the whole upload.
					FileInputStream fileInput = new FileInputStream(f);
					try {

					outputStream.writeBytes("--" + boundary + "\r\n");
					// Every file is sent under the same field name "uploadedfile", with only the
					// last path component of the file as its filename.
					outputStream.writeBytes("Content-Disposition: form-data; name=\"uploadedfile"
            + "\";filename=\"" + f.getName() + "\"" + "\r\n");
					outputStream.writeBytes("\r\n");

					bufferSize = maxBufferSize;

					// Copies the file in chunks of at most 1024 bytes until read returns -1.
					while ((bytesRead = fileInput.read(buffer, 0, bufferSize)) > 0) {
						outputStream.write(buffer, 0, bytesRead);
					}

					} finally {
						// Closes the file whether or not the copy succeeded.
						fileInput.close();
					}
					outputStream.writeBytes("\r\n");
				}
				// The boundary with a trailing "--" ends the body. The stream is then nulled so
				// the cleanup at the end of the method skips it.
				outputStream.writeBytes("--" + boundary + "--" + "\r\n");
				outputStream.close();
				outputStream = null;
			} catch (IOException e) {
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException e1) {
					}
				}
				if (connection != null) {
					connection.disconnect();
				}
				throw new ProtocolException("IOException : " + e.getLocalizedMessage());
			} catch (Exception e) {
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException e1) {
					}
				}
				if (connection != null) {
					connection.disconnect();
				}
				throw new ProtocolException("Exception : " + e.getLocalizedMessage());
			}
		}
		LogU.d(logTag, "write OK");

		try {
			if (connection != null) {
				// Blocks until the server replies. For a status of 400 or above, HttpURLConnection
				// throws IOException here, which is caught below.
				inputStream = connection.getInputStream();

				// 멀티바이트 문자가 버퍼 경계에서 잘리지 않도록 바이트로 모은 뒤 UTF-8로 변환
				ByteArrayOutputStream b = new ByteArrayOutputStream();

				int ch;
				while ((ch = inputStream.read(buffer)) != -1)
					b.write(buffer, 0, ch);

				inputStream.close();

				// The whole body is decoded at once, after all bytes have been collected.
				String body = b.toString("UTF-8");
				LogU.d(logTag, body);

				// The body must be a JSON object, so an array or non-JSON text raises
				// JSONException.
				JSONObject jobj = new JSONObject(body);
				// newInstance needs an accessible no-argument constructor. Reflection failures
				// fall into the generic Exception catch.
				response = request.getResponseClass()
						.newInstance();
				JSONParser.parseElement(response, jobj);
				response.setRequestIndex(request.getRequestIndex());
				response.setUrl(request.getUrl());
			}
		} catch (IOException e) {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e1) {
				}
			}
			connection.disconnect();
			throw new ProtocolException("IOException : " + e.getLocalizedMessage());
		} catch (JSONException e) {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e1) {
				}
			}
			connection.disconnect();
			throw new ProtocolException("JSONException : " + e.getLocalizedMessage());
		} catch (Exception e) {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e1) {
				}
			}
			connection.disconnect();
			throw new ProtocolException("Exception : " + e.getLocalizedMessage());
		}

		// Success path: the connection is released only after the response has been fully read and
		// parsed.
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}

		// outputStream is set to null after a successful write, so this close normally has nothing
		// to do.
		if (outputStream != null) {
			try {
				outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return response;
	}

	/**
	 * HTTPS 연결에 사용하는 HostnameVerifier.
	 */
	static final HostnameVerifier hostnameVerifier = new AllowAllHostnameVerifier();

	/**
	 * 서버에 json 또는 form 형식으로 데이터를 전송하는 메소드
	 * 
	 * @param request
	 * @return 서버에서 받은 응답 데이터
	 */
	private ProtocolResponse sendPost(ProtocolRequest request) throws ProtocolException {
		ProtocolResponse res = null;

		// Each call builds a fresh connection manager and client on the shared params and
		// registry, so timeouts and scheme mapping come from the static block.
		SingleClientConnManager connManager = new SingleClientConnManager(
				httpParams, schemeRegistry);
		HttpClient httpClient = null;
		httpClient = new DefaultHttpClient(connManager, httpParams);
		HttpPost httpRequest = new HttpPost(request.getUrl());
		HttpResponse httpResponse = null;

		LogU.d(logTag,
				"default HTTPS timeout:" + HttpConnectionParams
						.getConnectionTimeout(httpParams));
		// Disables Expect: 100-continue, so the body is sent with the headers instead of waiting
		// for an interim reply.
		httpClient.getParams().setBooleanParameter(
				CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
		// Caller headers are set first. In the JSON branch, setHeader then replaces any
		// Content-Type the caller gave.
		if (request.getHeaders() != null) {
			httpRequest.setHeaders(request.getHeaders());
		}

		// Only the exact string "application/json" selects a JSON body. Null or any other value
		// sends the parameters form-encoded.
		if ((request.getContentType() != null)
				&& request.getContentType().equals(
						"application/json")) {
			httpRequest.setHeader("Content-Type", "application/json");
			try {
				httpRequest.setEntity(new StringEntity(
						request.getJSONData(), "UTF-8"));
			} catch (java.nio.charset.UnsupportedCharsetException e) {
				LogU.d(logTag, e.toString());
				throw new ProtocolException(
						"UnsupportedEncodingException : "
								+ e.getLocalizedMessage());
			}
		} else {
			List<NameValuePair> params = request.getParameters();

			try {
				// Parameters are URL-encoded in UTF-8. For example, a=1 and b="x y" become the
				// body "a=1&b=x+y".
				httpRequest.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
			} catch (UnsupportedEncodingException e) {
				LogU.d(logTag, e.toString());
				throw new ProtocolException(
						"UnsupportedEncodingException : "
								+ e.getLocalizedMessage());
			}
		}

		try {
			httpResponse = httpClient.execute(httpRequest);
		} catch (ClientProtocolException e) {
			LogU.d(logTag, e.toString());
			throw new ProtocolException("ClientProtocolException : "+ e.getLocalizedMessage());
		} catch (IOException e) {
			LogU.d(logTag, e.toString());
			throw new ProtocolException("IOException : " + e.getLocalizedMessage());
		} catch (Exception e) {
			LogU.d(logTag, e.toString());
			throw new ProtocolException("Exception : " + e.getLocalizedMessage());
		}
		
		// Status Code 확인
		int httpStatusCode = httpResponse.getStatusLine().getStatusCode();
		// Only 200 counts as success, so codes such as 201 or 204 also raise ProtocolException.
		if (httpStatusCode != HttpStatus.SC_OK) {
			LogU.d(logTag, "http status code = " + httpStatusCode);
			throw new ProtocolException("HTTP Error, code = "+ httpStatusCode);
			
		}

		HttpEntity responseEntity = httpResponse.getEntity();

		// When the reply has no entity, no response object is built and the method returns null.
		if (responseEntity != null) {
			try {
				String response = EntityUtils.toString(responseEntity, HTTP.UTF_8);
				LogU.d(logTag, response);

				JSONObject jobj = new JSONObject(response);
				res = request.getResponseClass().newInstance();
				JSONParser.parseElement(res, jobj);
				res.setRequestIndex(request.getRequestIndex());
				res.setUrl(request.getUrl());
				// Unlike the multipart path, this also copies the request's pass value into the
				// response, so the caller gets back the value it attached.
				res.setPassValue(request.getPassValue());
			} catch (ParseException e) {
				// Each parse failure is sent to analytics as an "ERROR" event with the exception
				// class name and value 1, then logged and wrapped.
				AnalyticsUtils.getInstance().trackEvent("ERROR", e.getClass().getName(), 1);
				LogU.d(logTag, e.toString());
				throw new ProtocolException("ParseException : "
						+ e.getLocalizedMessage());
			} catch (IOException e) {
				AnalyticsUtils.getInstance().trackEvent("ERROR",
						e.getClass().getName(), 1);
				LogU.d(logTag, e.toString());
				throw new ProtocolException("IOException : "
						+ e.getLocalizedMessage());
			} catch (JSONException e) {
				AnalyticsUtils.getInstance().trackEvent("ERROR",
						e.getClass().getName(), 1);
				LogU.d(logTag, e.toString());
				throw new ProtocolException("JSONException : "
						+ e.getLocalizedMessage());
			} catch (Exception e) {
				AnalyticsUtils.getInstance().trackEvent("ERROR",
						e.getClass().getName(), 1);
				LogU.d(logTag, e.toString());
				throw new ProtocolException("Exception : "
						+ e.getLocalizedMessage());
			}
		}

		return res;
	}

}
