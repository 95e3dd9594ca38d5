/*
 * Logs the cipher suite of each finished TLS handshake through the acceptor's tag, only while the
 * acceptor's logging flag is on.
 */
package com.dalvilia.tms4webserver.dispatch;

import android.util.Log;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;

/**
 * Logs each finished TLS handshake of the acceptor's clients.
 */
class HandshakeLogger implements HandshakeCompletedListener {

	private final SocketAcceptor acceptor;

	HandshakeLogger(SocketAcceptor acceptor) {
		this.acceptor = acceptor;
	}

	@Override
	public void handshakeCompleted(HandshakeCompletedEvent event) {
		// The flag is read on each event, so turning logging on or off on the acceptor takes
		// effect for later handshakes.
		if (acceptor.logging) {
			Log.e(acceptor.logTag, event.getCipherSuite());
		}
	}
}
