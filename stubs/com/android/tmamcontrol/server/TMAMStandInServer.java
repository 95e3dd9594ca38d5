// Stand-in for the TMAM server, which cannot be had: a small HTTP server on loopback.
package com.android.tmamcontrol.server;

import com.android.tmamcontrol.common.TMAMAESCipher;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the TMAM server, which cannot be had: a small HTTP server on loopback that answers
 * the requests TMAMMakeURL builds (appinfo, appcheck, datainfo, datacheck, eventinfo, appskeymake,
 * NotarizationSend) from what they carry, in the reply forms the library parses.
 * Product keys it knows are given at construction; the registered build is an APK file, whose
 * hash (and the hashes of its assets folders) it recomputes with the hash key it handed out.
 * Point the app at it with the "TMAMDomain" setting (getDomain()).
 */
public class TMAMStandInServer {

	private static final int HASH_BLOCK = 1048576;

	private static class Device {
		String mStrAESKey;
		String mStrHashKey;
		String mStrNotarizationKey;
		// datacheck names its files only by the serial that datainfo was sent with
		Map<String, List<String>> mSerialFiles = new HashMap<String, List<String>>();
	}

	private final Set<String> mProductKeys;
	private final Map<String, Device> mDevices = new HashMap<String, Device>();
	private final List<Integer> mEvents = Collections.synchronizedList(new ArrayList<Integer>());
	private final SecureRandom mRandom = new SecureRandom();
	private String mStrPolicy = "1||1||1||1||1";
	private String mStrApkPath = null;
	private ServerSocket mServerSocket = null;

	public TMAMStandInServer(Set<String> productKeys) {
		mProductKeys = productKeys;
	}

	/** Policy flags (1 on) for app check, data check, rooting, emulator and USB. */
	public synchronized void setPolicy(int app, int data, int rooting, int emulator, int usb) {
		mStrPolicy = app + "||" + data + "||" + rooting + "||" + emulator + "||" + usb;
	}

	/** The build the app must match (its APK file). */
	public synchronized void registerApk(String strApkPath) {
		mStrApkPath = strApkPath;
	}

	/** Event codes received through eventinfo, in order. */
	public List<Integer> getEvents() {
		return mEvents;
	}

	public String start() throws IOException {
		mServerSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!mServerSocket.isClosed()) {
					try {
						Socket socket = mServerSocket.accept();
						try {
							handle(socket);
						} finally {
							socket.close();
						}
					} catch (IOException e) {
						// closed by stop(), or one broken connection
					}
				}
			}
		});
		thread.setDaemon(true);
		thread.start();
		return getDomain();
	}

	public String getDomain() {
		return "http://127.0.0.1:" + mServerSocket.getLocalPort();
	}

	public void stop() throws IOException {
		mServerSocket.close();
	}

	private void handle(Socket socket) throws IOException {
		InputStream is = socket.getInputStream();
		String strHead = readHead(is);
		String strPath = strHead.split(" ")[1];
		int nLength = 0;
		for (String strLine : strHead.split("\r\n")) {
			if (strLine.toLowerCase().startsWith("content-length:")) {
				nLength = Integer.parseInt(strLine.substring(15).trim());
			}
		}
		byte[] body = new byte[nLength];
		for (int n = 0; n < nLength; ) {
			int nRead = is.read(body, n, nLength - n);
			if (nRead < 0) break;
			n += nRead;
		}
		// "/appinfo.jsp" -> "appinfo"
		String strEndpoint = strPath.substring(strPath.lastIndexOf('/') + 1);
		if (strEndpoint.indexOf('.') >= 0) {
			strEndpoint = strEndpoint.substring(0, strEndpoint.indexOf('.'));
		}
		String strReply = answer(strEndpoint, parse(new String(body, "UTF-8")));

		OutputStream os = socket.getOutputStream();
		byte[] reply = (strReply == null ? "" : strReply).getBytes("UTF-8");
		String strStatus = strReply == null ? "404 Not Found" : "200 OK";
		os.write(("HTTP/1.1 " + strStatus + "\r\nContent-Type: text/plain\r\nContent-Length: " + reply.length
				+ "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
		os.write(reply);
		os.flush();
	}

	private static String readHead(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int c;
		while ((c = is.read()) >= 0) {
			bos.write(c);
			if (bos.size() >= 4 && bos.toString("ISO-8859-1").endsWith("\r\n\r\n")) break;
		}
		return bos.toString("ISO-8859-1");
	}

	private static Map<String, String> parse(String strForm) {
		Map<String, String> fields = new HashMap<String, String>();
		for (String strPair : strForm.split("&")) {
			int nIndex = strPair.indexOf('=');
			if (nIndex > 0) fields.put(strPair.substring(0, nIndex), strPair.substring(nIndex + 1));
		}
		return fields;
	}

	/** @return the reply text, or null for an unknown endpoint */
	synchronized String answer(String strEndpoint, Map<String, String> fields) {
		if (!Arrays.asList("appinfo", "appcheck", "datainfo", "datacheck", "eventinfo", "appskeymake",
				"NotarizationSend").contains(strEndpoint)) return null;
		try {
			String strEncrypted = fields.get("encryptdata");
			if (strEncrypted != null) {
				// the first 16 characters are the key of the hex cipher text that follows
				fields = parse(new String(decrypt(strEncrypted.substring(0, 16),
						TMAMAESCipher.HexToDec(strEncrypted.substring(16))), "UTF-8"));
			}
		} catch (Exception e) {
			return "-100";
		}
		String strUserKey = fields.get("userkey");
		if (strUserKey == null) return "-100";
		if (!mProductKeys.contains(strUserKey)) return "-201";
		Device device = mDevices.get(strUserKey);

		if (strEndpoint.equals("appinfo")) {
			if (fields.get("packagename") == null) return "-100";
			device = new Device();
			device.mStrAESKey = randomKey();
			device.mStrHashKey = randomKey();
			mDevices.put(strUserKey, device);
			// AES key, hash key, six fields the library does not use, then the policy flags
			return device.mStrAESKey + "||" + device.mStrHashKey + "||0||0||0||0||0||0||" + mStrPolicy;
		}
		if (strEndpoint.equals("eventinfo")) {
			String strCode = fields.get("eventcode");
			if (strCode == null) return "-100";
			mEvents.add(Integer.valueOf(strCode));
			return "0";
		}
		if (device == null) return "-203";
		try {
			if (strEndpoint.equals("appcheck")) {
				if (mStrApkPath == null) return "-203";
				if (!device.mStrAESKey.equals(fields.get("aeskey"))) return "-205";
				byte[] apk = Files.readAllBytes(new File(mStrApkPath).toPath());
				return matches(fields.get("cyperdata"), device, fileHash(apk, device.mStrHashKey))
						? nextKey(device) : "-206";
			} else if (strEndpoint.equals("datainfo")) {
				List<String> names = serialFiles(fields.get("foldername"), fields.get("serialdata"));
				if (names == null) return "-203";
				device.mSerialFiles.put(fields.get("serialdata"), names);
				return device.mStrAESKey + "||" + device.mStrHashKey + "||" + fields.get("serialdata");
			} else if (strEndpoint.equals("datacheck")) {
				List<String> names = device.mSerialFiles.get(fields.get("serialdata"));
				if (names == null) return "-203";
				if (!device.mStrAESKey.equals(fields.get("aeskey"))) return "-205";
				if (!fields.containsKey("notarizationkey") || !fields.get("notarizationkey").equals(device.mStrNotarizationKey)) return "-206";
				// each file's hash joined in order, hashed again
				ByteArrayOutputStream hashes = new ByteArrayOutputStream();
				for (byte[] file : readFiles(names)) hashes.write(fileHash(file, device.mStrHashKey));
				return matches(fields.get("cyperdata"), device, hmac(device.mStrHashKey, hashes.toByteArray()))
						? nextKey(device) : "-206";
			} else if (strEndpoint.equals("appskeymake")) {
				if ("1".equals(fields.get("polstu"))) return nextKey(device);
				if (!"2".equals(fields.get("polstu"))) return "-100";
			}
			// appskeymake "2" and NotarizationSend go on only from the current key
			String strKey = fields.get("notarizationkey");
			return strKey != null && strKey.equals(device.mStrNotarizationKey) ? nextKey(device) : "-206";
		} catch (Exception e) {
			return "-306";
		}
	}

	private String nextKey(Device device) {
		device.mStrNotarizationKey = UUID.randomUUID().toString();
		return device.mStrNotarizationKey;
	}

	private boolean matches(String strCipher, Device device, byte[] expected) throws Exception {
		byte[] hash = decrypt(device.mStrAESKey, TMAMAESCipher.HexToDec(strCipher));
		return Arrays.equals(hash, expected);
	}

	private String randomKey() {
		String strChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 16; i++) sb.append(strChars.charAt(mRandom.nextInt(strChars.length())));
		return sb.toString();
	}

	/**
	 * The entries of assets/folder/ in the registered APK, in the library's order (descending, case
	 * ignored), with the extensions that the request's serial was made from: the library lists only
	 * the extensions it is asked for, and the serial carries their count, total size and first and
	 * last names. Null when no choice of extensions gives the serial.
	 */
	private List<String> serialFiles(String strFolder, String strSerial) throws Exception {
		if (mStrApkPath == null || strSerial == null) return null;
		ZipFile zip = new ZipFile(mStrApkPath);
		try {
			List<ZipEntry> entries = new ArrayList<ZipEntry>();
			List<String> exts = new ArrayList<String>();
			for (ZipEntry entry : Collections.list(zip.entries())) {
				String strName = entry.getName();
				if (entry.isDirectory() || !strName.startsWith("assets/" + strFolder + "/") || strName.indexOf('.') < 0) continue;
				entries.add(entry);
				if (!exts.contains(extension(strName))) exts.add(extension(strName));
			}
			Collections.sort(entries, new Comparator<ZipEntry>() {
				@Override
				public int compare(ZipEntry o1, ZipEntry o2) {
					return o2.getName().compareToIgnoreCase(o1.getName());
				}
			});
			for (int nMask = 1; nMask < (1 << exts.size()); nMask++) {
				List<String> names = new ArrayList<String>();
				long nSize = 0;
				for (ZipEntry entry : entries) {
					if ((nMask & (1 << exts.indexOf(extension(entry.getName())))) == 0) continue;
					names.add(entry.getName());
					nSize += entry.getSize();
				}
				String strFields = strFolder + "|" + names.size() + "|" + nSize + "|" + fileName(names.get(0)) + "|"
						+ fileName(names.get(names.size() - 1));
				if (strSerial.equals(TMAMAESCipher.DecToHex(MessageDigest.getInstance("SHA-256").digest(strFields.getBytes("UTF-8")))))
					return names;
			}
			return null;
		} finally {
			zip.close();
		}
	}

	private static String extension(String strName) {
		return strName.substring(strName.lastIndexOf('.')).toLowerCase();
	}

	private static String fileName(String strName) {
		return strName.substring(strName.lastIndexOf('/') + 1);
	}

	private List<byte[]> readFiles(List<String> names) throws IOException {
		List<byte[]> files = new ArrayList<byte[]>();
		ZipFile zip = new ZipFile(mStrApkPath);
		try {
			for (String strName : names) {
				InputStream is = zip.getInputStream(zip.getEntry(strName));
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				for (int n; (n = is.read(buf)) > 0; ) bos.write(buf, 0, n);
				is.close();
				files.add(bos.toByteArray());
			}
		} finally {
			zip.close();
		}
		return files;
	}

	/** The hash TMAMAppModify makes of a file (the TMAS stand-in checks MAS app checks with it too). */
	public static byte[] fileHash(byte[] data, String strHashKey) throws Exception {
		if (data.length <= HASH_BLOCK) return hmac(strHashKey, data);
		ByteArrayOutputStream blocks = new ByteArrayOutputStream();
		for (int nOffset = 0; nOffset < data.length; nOffset += HASH_BLOCK) {
			blocks.write(hmac(strHashKey, Arrays.copyOfRange(data, nOffset, Math.min(data.length, nOffset + HASH_BLOCK))));
		}
		return hmac(strHashKey, blocks.toByteArray());
	}

	private static byte[] hmac(String strKey, byte[] data) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(strKey.getBytes(), "HmacSHA256"));
		return mac.doFinal(data);
	}

	/** Undoes the library's AES/ECB with a 16-character key (the TMAS stand-in uses it too). */
	public static byte[] decrypt(String strKey, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(strKey.getBytes(), "AES"));
		return cipher.doFinal(data);
	}
}
