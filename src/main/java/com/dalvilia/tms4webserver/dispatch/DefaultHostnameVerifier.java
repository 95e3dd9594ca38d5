package com.dalvilia.tms4webserver.dispatch;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Host name check that SslHelper installs with its bundled key store: the local
 * server's loopback names pass, other hosts go to the check that was in place before.
 */
public class DefaultHostnameVerifier implements HostnameVerifier {

	private static final HostnameVerifier previous = HttpsURLConnection.getDefaultHostnameVerifier();

	@Override
	public boolean verify(String hostname, SSLSession session) {
		return "127.0.0.1".equals(hostname) || "localhost".equals(hostname) || previous.verify(hostname, session);
	}
}
