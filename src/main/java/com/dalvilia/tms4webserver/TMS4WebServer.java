package com.dalvilia.tms4webserver;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.dalvilia.tms4encrypt.TMS4Encrypt;
import com.dalvilia.tms4webserver.dispatch.Dispatcher;
import com.dalvilia.tms4webserver.dispatch.SocketAcceptor;

/**
 * Local media server for MS4 files. InitInstance checks the licence key through
 * TMS4Encrypt, StartServer opens the SocketAcceptor, MediaAccreditation registers a
 * file with the Dispatcher and getFilePath gives the URL a player opens.
 */
public class TMS4WebServer {

	private Dispatcher dispatcher;

	private SocketAcceptor acceptor;

	/**
	 * From Android 9 (Pie) the local server speaks TLS.
	 */
	public static boolean isCheckPieVersion() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
	}

	/**
	 * Checks the licence key; returns TMS4E_OK (0) or an error code.
	 * TMS4E_TMS4WEBSERVER_INIT_FAIL when TMS4Encrypt or its native library cannot load.
	 */
	public int InitInstance(Context context, String key) {
		int result;
		try {
			result = TMS4Encrypt.TMS4EInitInstance(key);
		} catch (LinkageError e) {
			return TMS4Encrypt.TMS4E_TMS4WEBSERVER_INIT_FAIL;
		}
		if (result == TMS4Encrypt.TMS4E_OK) {
			dispatcher = new Dispatcher();
		}
		return result;
	}

	/**
	 * Starts serving on the given port, or the next free one above it.
	 */
	public void StartServer(int port) {
		acceptor = new SocketAcceptor(port, dispatcher);
		acceptor.start();
	}

	public void StopServer() {
		if (acceptor != null) {
			acceptor.stopServer();
			acceptor = null;
		}
		if (dispatcher != null) {
			dispatcher.clearHandlers();
		}
	}

	/**
	 * Reads the file's policy and registers the file for playing; returns 0 or an error code.
	 */
	public int MediaAccreditation(String filePath, String key) {
		if (dispatcher == null) {
			return TMS4Encrypt.TMS4E_TMS4WEBSERVER_INIT_FAIL;
		}
		return dispatcher.registerRoute(filePath, key);
	}

	/**
	 * The URL under which the running server sends the registered file.
	 */
	public String getFilePath(String filePath) {
		return (isCheckPieVersion() ? "https" : "http") + "://127.0.0.1:" + acceptor.getPort() + Uri.encode(filePath, "/");
	}
}
