/*
 * Starts the replacement servers of stubs/ that stand in for every server the app talks to: the
 * app's server, the image host, Facebook's Graph API, Google's image search, the bit.ly shortener,
 * the crash-report receiver and the board web pages. One HTTPS server on 127.0.0.1:443 and one HTTP
 * server on 127.0.0.1:80 dispatch by the Host header; stubs/hosts (the run's -Djdk.net.hosts.file)
 * points the app's host names here. The TLS key and certificate for all the hosts, and the run's
 * trust store (the JDK's authorities plus that certificate), are made by stubs/tls.sh during the
 * build; the pom's argLine names that trust store with -Djavax.net.ssl.trustStore, so the JVM's
 * clients trust the HTTPS server, which reads only the keystore here.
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServers {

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
			SSLContext serverContext = serverContext();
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
	 * The HTTPS server's SSL context: the key and certificate for every host of stubs/hosts, from the
	 * keystore that stubs/tls.sh writes under the build directory (-Dbuild.dir, else target).
	 */
	private static SSLContext serverContext() throws Exception {
		File file = new File(System.getProperty("build.dir", "target"), "stubs-tls.p12");
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(file)) {
			keys.load(in, PASSWORD.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, PASSWORD.toCharArray());
		SSLContext server = SSLContext.getInstance("TLS");
		server.init(kmf.getKeyManagers(), null, null);
		return server;
	}
}
