// Stand-in for the TMAS server, which cannot be had: a small HTTP server on loopback.
package com.dalvilia.tmas.server;

import com.android.tmamcontrol.common.TMAMAESCipher;
import com.android.tmamcontrol.server.TMAMStandInServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the TMAS server, which cannot be had: a small HTTP server on loopback that answers
 * what TMASNetwork sends (register, policy, report, eventlog) and the MAM requests TMASCore's MAS
 * mode sends to the same domain (appinsert, folderinsert, appcheck), from what they carry.
 * The policy of each user ID is set by setPolicy (a JSON object); with it
 * the server hands out a fresh hash key and its clock's time. The app check compares the app's
 * hash with the build registered by registerApk. Every request's fields are kept by endpoint.
 */
public class TMASStandInServer {

	private final Map<String, String> mPolicies = new HashMap<String, String>();
	// package name -> hash key handed out with its policy
	private final Map<String, String> mHashKeys = new HashMap<String, String>();
	private final Map<String, List<Map<String, String>>> mRequests = new HashMap<String, List<Map<String, String>>>();
	private final List<String> mIssuedKeys = new ArrayList<String>();
	private long mClockOffset = 0;
	private String mStrApkPath = null;
	private HttpServer mServer = null;

	public synchronized void setPolicy(String strUserID, String strPolicyJson) {
		mPolicies.put(strUserID, strPolicyJson);
	}

	/** How far the server's clock is ahead of this machine's (milliseconds). */
	public synchronized void setClockOffset(long nMillis) {
		mClockOffset = nMillis;
	}

	/** The build the app must match (its APK file). */
	public synchronized void registerApk(String strApkPath) {
		mStrApkPath = strApkPath;
	}

	/** Fields of the requests received at an endpoint, in order. */
	public synchronized List<Map<String, String>> getRequests(String strEndpoint) {
		List<Map<String, String>> requests = mRequests.get(strEndpoint);
		return requests == null ? new ArrayList<Map<String, String>>() : new ArrayList<Map<String, String>>(requests);
	}

	/** Certification keys handed out by app checks, in order. */
	public synchronized List<String> getIssuedKeys() {
		return new ArrayList<String>(mIssuedKeys);
	}

	public String start() throws IOException {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		mServer.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String strPath = exchange.getRequestURI().getPath();
				// "/appinsert.jsp" -> "appinsert"
				String strEndpoint = strPath.substring(strPath.lastIndexOf('/') + 1).split("\\.")[0];
				String strReply = answer(strEndpoint, parse(readAll(exchange.getRequestBody())));
				byte[] reply = (strReply == null ? "" : strReply).getBytes("UTF-8");
				exchange.sendResponseHeaders(strReply == null ? 404 : 200, reply.length);
				OutputStream os = exchange.getResponseBody();
				os.write(reply);
				os.close();
			}
		});
		mServer.start();
		return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	synchronized String answer(String strEndpoint, Map<String, String> fields) {
		if (!Arrays.asList("register", "policy", "report", "eventlog", "appinsert", "folderinsert", "appcheck").contains(strEndpoint)) {
			return null;
		}
		try {
			String strEncrypted = fields.get("encryptdata");
			if (strEncrypted != null) {
				// the first 16 characters are the key of the hex cipher text that follows
				fields = parse(new String(TMAMStandInServer.decrypt(strEncrypted.substring(0, 16), TMAMAESCipher.HexToDec(strEncrypted.substring(16))), "UTF-8"));
			}
			if (!mRequests.containsKey(strEndpoint)) {
				mRequests.put(strEndpoint, new ArrayList<Map<String, String>>());
			}
			mRequests.get(strEndpoint).add(fields);
			String strPackage = fields.get("packagename");

			if (strEndpoint.equals("appinsert")) {
				return strPackage != null ? "0" : "-100";
			}
			if (strEndpoint.equals("folderinsert")) {
				return strPackage != null && fields.get("foldername") != null ? "0" : "-100";
			}
			if (strEndpoint.equals("appcheck")) {
				String strHashKey = mHashKeys.get(strPackage);
				if (strHashKey == null || mStrApkPath == null) return "-203";
				byte[] hash = TMAMStandInServer.decrypt(fields.get("aeskey"), TMAMAESCipher.HexToDec(fields.get("cyperdata")));
				byte[] apk = Files.readAllBytes(new File(mStrApkPath).toPath());
				if (!Arrays.equals(hash, TMAMStandInServer.fileHash(apk, strHashKey))) return "-206";
				mIssuedKeys.add(UUID.randomUUID().toString());
				return mIssuedKeys.get(mIssuedKeys.size() - 1);
			}
			JSONObject reply = new JSONObject();
			if (strEndpoint.equals("report") || strEndpoint.equals("eventlog")) {
				return reply.put("result", fields.containsKey("log") ? 0 : -100).toString();
			}
			// register and policy: the user's policy with a fresh hash key for the app
			String strPolicy = mPolicies.get(fields.get("userid"));
			if (strPolicy == null || strPackage == null) {
				return reply.put("result", -106).toString();
			}
			String strHashKey = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
			mHashKeys.put(strPackage, strHashKey);
			return reply.put("result", 0).put("serverTime", System.currentTimeMillis() + mClockOffset)
					.put("reason", new JSONObject(strPolicy).put("hashKey", strHashKey)).toString();
		} catch (Exception e) {
			return "-306";
		}
	}

	private static Map<String, String> parse(String strForm) throws IOException {
		Map<String, String> fields = new HashMap<String, String>();
		for (String strPair : strForm.split("&")) {
			int nIndex = strPair.indexOf('=');
			if (nIndex > 0) fields.put(strPair.substring(0, nIndex), URLDecoder.decode(strPair.substring(nIndex + 1), "UTF-8"));
		}
		return fields;
	}

	private static String readAll(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = is.read(buf)) > 0; ) bos.write(buf, 0, n);
		return bos.toString("UTF-8");
	}
}
