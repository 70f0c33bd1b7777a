package org.cyritra.bloc.usercenter.util;

import android.content.Context;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;

/**
 * 提供后台接口使用的 HttpClient
 */
public class HttpUtil {

	private static final int TIMEOUT = 15 * 1000;

	private static HttpClient httpClient;

	/**
	 * Returns the shared client, or null while the device has no network, so callers skip the
	 * request. The client is built on first use and kept for the process.
	 */
	public static synchronized HttpClient getHttpClient(Context context) {
		if (!NetworkUtil.isConnected(context)) {
			JARLog.e("HttpUtil", "no network");
			return null;
		}
		if (httpClient == null) {
			// https goes through the platform's SSL socket factory and host name check: the
			// org.apache.http.conn.ssl classes that the platform also carries clash with
			// httpclient's own SSLConnectionSocketFactory.
			Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
					.register("http", PlainConnectionSocketFactory.getSocketFactory())
					.register("https", new PlatformSSLSocketFactory())
					.build();
			RequestConfig config = RequestConfig.custom()
					.setConnectTimeout(TIMEOUT)
					.setSocketTimeout(TIMEOUT)
					.setConnectionRequestTimeout(TIMEOUT)
					.build();
			httpClient = HttpClients.custom()
					.setConnectionManager(new PoolingHttpClientConnectionManager(registry))
					.setDefaultRequestConfig(config)
					.build();
		}
		return httpClient;
	}

	private static final class PlatformSSLSocketFactory implements LayeredConnectionSocketFactory {

		@Override
		public Socket createSocket(HttpContext context) throws IOException {
			return new Socket();
		}

		@Override
		public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host,
				InetSocketAddress remoteAddress, InetSocketAddress localAddress, HttpContext context)
				throws IOException {
			Socket sock = socket != null ? socket : createSocket(context);
			if (localAddress != null) {
				sock.bind(localAddress);
			}
			sock.connect(remoteAddress, connectTimeout);
			return createLayeredSocket(sock, host.getHostName(), remoteAddress.getPort(), context);
		}

		@Override
		public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context)
				throws IOException {
			SSLSocket ssl = (SSLSocket) HttpsURLConnection.getDefaultSSLSocketFactory()
					.createSocket(socket, target, port, true);
			ssl.startHandshake();
			if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(target, ssl.getSession())) {
				ssl.close();
				throw new SSLPeerUnverifiedException("host name not verified: " + target);
			}
			return ssl;
		}
	}
}
