package com.android.tmamcontrol.ap;

import android.content.Context;

import com.android.tmamcontrol.common.TMAMAESCipher;
import com.android.tmamcontrol.common.TMAMData;
import com.android.tmamcontrol.common.TMAMMakeURL;
import com.android.tmamcontrol.common.TMAMParameter;
import com.android.tmamcontrol.device.TMAMNetworkControl;
import com.android.tmamcontrol.reg.TMAMEnc;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;

/**
 * 앱 위변조 검사: the installed APK is hashed with the policy's hash key, the hash is encrypted
 * with the policy's AES key and sent as appcheck; the server compares it with the registered build.
 */
public class TMAMAppModify {

	private static final int HASH_BLOCK = 1048576;

	private String mStrModifyData = null;

	/**
	 * Returns 0 and keeps the server's 36-character reply, 100 for a null context, 204 without
	 * network or reply, 209 when the hash cannot be made, 201 when the server finds the app
	 * modified or unknown (-201, -203, -206), 210 for -205 and 214 for -100, -305, -306 or an empty
	 * reply.
	 */
	public int TAppCompare(Context context, byte[] aesKey, byte[] hashKey) {
		if (context == null)
			return 100;
		if (TMAMNetworkControl.isNetworkMode(context) == 200)
			return 204;

		String strCipher;
		try {
			byte[] hash = hashFile(context, hashKey, context.getApplicationInfo().publicSourceDir);
			strCipher = TMAMAESCipher.DecToHex(new TMAMAESCipher().encrypt(hash, aesKey));
		} catch (Exception e) {
			e.printStackTrace();
			return 209;
		}

		TMAMParameter tp = TMAMMakeURL.getURL(2, context, new String(aesKey), strCipher, null, null, null, 0);
		if (tp == null)
			return 209;
		String strData = TMAMData.GetRequestDataWait(tp);

		if (strData.length() == 36) {
			mStrModifyData = strData;
			return 0;
		} else if (strData.compareTo("-201") == 0 || strData.compareTo("-203") == 0 || strData.compareTo("-206") == 0)
			return 201;
		else if (strData.compareTo("-205") == 0)
			return 210;
		else if (strData.compareTo("-100") == 0 || strData.compareTo("-305") == 0 || strData.compareTo("-306") == 0 || strData.length() <= 0)
			return 214;
		return 204;
	}

	public String getModifyData() {
		return mStrModifyData;
	}

	/**
	 * A file up to 1MB is hashed once; a larger one is hashed per 1MB block and the joined block
	 * hashes are hashed again, as TMAMDataModifyKoskom does for asset files.
	 */
	private byte[] hashFile(Context context, byte[] hashKey, String strPath) throws Exception {
		File file = new File(strPath);
		long nFileSize = file.length();
		DataInputStream dis = new DataInputStream(new FileInputStream(file));
		try {
			if (nFileSize <= HASH_BLOCK) {
				byte[] buf = new byte[(int) nFileSize];
				dis.readFully(buf);
				return TMAMAESCipher.HexToDec(new String(TMAMEnc.JNIMAKEHashData(context, hashKey, buf)));
			}
			ByteArrayOutputStream blockHashes = new ByteArrayOutputStream();
			byte[] buf = new byte[HASH_BLOCK];
			for (long nOffset = 0; nOffset < nFileSize; nOffset += HASH_BLOCK) {
				int nLen = (int) Math.min(HASH_BLOCK, nFileSize - nOffset);
				dis.readFully(buf, 0, nLen);
				blockHashes.write(TMAMAESCipher.HexToDec(new String(TMAMEnc.JNIMAKEHashData(context, hashKey, Arrays.copyOf(buf, nLen)))));
			}
			return TMAMAESCipher.HexToDec(new String(TMAMEnc.JNIMAKEHashData(context, hashKey, blockHashes.toByteArray())));
		} finally {
			dis.close();
		}
	}
}
