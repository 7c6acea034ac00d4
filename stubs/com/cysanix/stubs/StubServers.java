/*
 * Starts the replacement servers of stubs/ that stand in for every server the app talks to: the
 * app's server, the image host, Facebook's Graph API, Google's image search, the bit.ly shortener,
 * the crash-report receiver and the board web pages. One HTTPS server on 127.0.0.1:443 and one HTTP
 * server on 127.0.0.1:80 dispatch by the Host header; stubs/hosts (the run's -Djdk.net.hosts.file)
 * points the app's host names here. The TLS key and certificate for all the hosts, and the run's
 * trust store (the JDK's authorities plus that certificate, named by -Djavax.net.ssl.trustStore),
 * are made by stubs/tls.sh during the build, or here with the JDK's keytool when absent; this JVM's
 * default SSL context and HttpsURLConnection's default factory are made to trust it too.
 */
package com.cysanix.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class StubServers {

	/** Every host the replacements answer for; stubs/hosts maps each to 127.0.0.1. */
	public static final String[] HOSTS = { AppServer.HOST, ImageHost.HOST, GraphApi.HOST, GraphApi.REST_HOST,
			SmallServices.SEARCH_HOST, SmallServices.SHORTENER_HOST, SmallServices.SHORT_HOST, SmallServices.CRASH_HOST,
			"www.sharesite.example", "www.snapmix.example", "www.image-share.example", "www.board-host.example" };
	static final String PASSWORD = "stubs-tls";
	/**
	 * A JDK-wide logger that every class loader (one per Robolectric sandbox) sees: the running
	 * servers hang a handler on it whose close stops them. Held here so it is not collected.
	 */
	private static final Logger RUNNING = Logger.getLogger("com.cysanix.stubs.running");

	private static boolean started;
	private static HttpServer http;
	private static HttpsServer https;
	private static ExecutorService executor;

	private StubServers() {
	}

	/**
	 * Starts the servers with fresh state; later calls in the same class loader do nothing. Servers
	 * that another class loader (an earlier Robolectric sandbox) started are stopped first, so the
	 * pushes and state belong to the app that calls.
	 */
	public static synchronized void start() {
		if (started) {
			return;
		}
		System.setProperty("java.awt.headless", "true");
		for (Handler previous : RUNNING.getHandlers()) {
			RUNNING.removeHandler(previous);
			previous.close();
		}
		try {
			AppServer.reset();
			GraphApi.reset();
			SmallServices.reset();
			GcmService.reset();
			File keystore = keystore();
			SSLContext serverContext = trust(keystore);
			executor = Executors.newCachedThreadPool(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "stub-server");
					t.setDaemon(true);
					return t;
				}
			});
			InetAddress loopback = InetAddress.getByName("127.0.0.1");
			HttpHandler handler = new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					dispatch(exchange);
				}
			};
			https = HttpsServer.create();
			https.setHttpsConfigurator(new HttpsConfigurator(serverContext));
			bind(https, new InetSocketAddress(loopback, 443));
			https.createContext("/", handler);
			https.setExecutor(executor);
			http = HttpServer.create();
			bind(http, new InetSocketAddress(loopback, 80));
			http.createContext("/", handler);
			http.setExecutor(executor);
			https.start();
			http.start();
		} catch (Exception e) {
			stop();
			throw new IllegalStateException("stub servers did not start", e);
		}
		RUNNING.setUseParentHandlers(false);
		RUNNING.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
				stop();
			}
		});
		started = true;
	}

	private static synchronized void stop() {
		if (https != null) {
			https.stop(0);
			https = null;
		}
		if (http != null) {
			http.stop(0);
			http = null;
		}
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
		}
		started = false;
	}

	private static void bind(HttpServer server, InetSocketAddress address) throws IOException, InterruptedException {
		for (int attempt = 0;; attempt++) {
			try {
				server.bind(address, 50);
				return;
			} catch (BindException e) {
				if (attempt >= 20) {
					throw new BindException(address + " is taken by another process (another test JVM on this machine? "
							+ "run each in its own network namespace, e.g. unshare -n)");
				}
				Thread.sleep(100);
			}
		}
	}

	private static void dispatch(HttpExchange http) throws IOException {
		try {
			Exchange ex = new Exchange(http);
			String host = ex.host();
			switch (host) {
			case AppServer.HOST:
				if ("GET".equals(ex.method) && ex.path.startsWith("/board/")) {
					AppServer.handlePage(ex);
				} else {
					AppServer.handle(ex);
				}
				break;
			case ImageHost.HOST:
				ImageHost.handle(ex);
				break;
			case GraphApi.HOST:
				GraphApi.handle(ex);
				break;
			case GraphApi.REST_HOST:
				GraphApi.handleRest(ex);
				break;
			case SmallServices.SEARCH_HOST:
				SmallServices.handleSearch(ex);
				break;
			case SmallServices.SHORTENER_HOST:
				SmallServices.handleShorten(ex);
				break;
			case SmallServices.SHORT_HOST:
				SmallServices.handleShort(ex);
				break;
			case SmallServices.CRASH_HOST:
				SmallServices.handleCrash(ex);
				break;
			default:
				if (ex.path.startsWith("/board/")) {
					AppServer.handlePage(ex);
				} else {
					ex.sendText(404, "no replacement for host " + host);
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			http.sendResponseHeaders(500, -1);
			http.close();
		}
	}

	/**
	 * The keystore with one key and a certificate naming every host, made by keytool under the
	 * build directory (-Dbuild.dir, else target) the first time.
	 */
	static File keystore() throws IOException, InterruptedException {
		File dir = new File(System.getProperty("build.dir", "target"));
		dir.mkdirs();
		File file = new File(dir, "stubs-tls.p12");
		if (file.isFile()) {
			return file;
		}
		StringBuilder san = new StringBuilder("SAN=");
		for (int i = 0; i < HOSTS.length; i++) {
			san.append(i > 0 ? "," : "").append("dns:").append(HOSTS[i]);
		}
		san.append(",ip:127.0.0.1");
		File tmp = new File(dir, "stubs-tls.p12.tmp");
		tmp.delete();
		String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
		Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stubs", "-keyalg", "RSA", "-keysize", "2048",
				"-validity", "3650", "-dname", "CN=" + AppServer.HOST, "-ext", san.toString(), "-storetype", "PKCS12",
				"-keystore", tmp.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD).redirectErrorStream(true).start();
		String output = new String(Exchange.readAll(p.getInputStream()));
		if (p.waitFor() != 0 || !tmp.renameTo(file)) {
			throw new IOException("keytool failed: " + output);
		}
		return file;
	}

	/**
	 * Returns the server's SSL context, and makes the JVM's default one (and HttpsURLConnection's)
	 * trust the stubs' certificate besides the JDK's own authorities.
	 */
	private static SSLContext trust(File keystore) throws Exception {
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keystore)) {
			keys.load(in, PASSWORD.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, PASSWORD.toCharArray());
		SSLContext server = SSLContext.getInstance("TLS");
		server.init(kmf.getKeyManagers(), null, null);

		TrustManagerFactory ours = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		ours.init(keys);
		TrustManagerFactory jdk = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		jdk.init((KeyStore) null);
		final X509TrustManager stubs = (X509TrustManager) ours.getTrustManagers()[0];
		final X509TrustManager system = (X509TrustManager) jdk.getTrustManagers()[0];
		X509TrustManager both = new X509TrustManager() {
			@Override
			public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				system.checkClientTrusted(chain, authType);
			}

			@Override
			public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				try {
					stubs.checkServerTrusted(chain, authType);
				} catch (CertificateException e) {
					system.checkServerTrusted(chain, authType);
				}
			}

			@Override
			public X509Certificate[] getAcceptedIssuers() {
				return system.getAcceptedIssuers();
			}
		};
		// The trust store of the run (what -Djavax.net.ssl.trustStore names; set here too for
		// trust managers made after this point): the JDK's authorities plus the stubs' certificate.
		File trustStore = new File(keystore.getParentFile(), "stubs-truststore.p12");
		if (!trustStore.isFile()) {
			KeyStore store = KeyStore.getInstance("PKCS12");
			store.load(null, null);
			for (X509Certificate cert : system.getAcceptedIssuers()) {
				store.setCertificateEntry("jdk-" + store.size(), cert);
			}
			store.setCertificateEntry("stubs", keys.getCertificate("stubs"));
			File tmp = new File(trustStore.getPath() + ".tmp");
			try (java.io.OutputStream out = new java.io.FileOutputStream(tmp)) {
				store.store(out, PASSWORD.toCharArray());
			}
			tmp.renameTo(trustStore);
		}
		System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		SSLContext client = SSLContext.getInstance("TLS");
		client.init(null, new TrustManager[] { both }, null);
		SSLContext.setDefault(client);
		HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
		return server;
	}
}
