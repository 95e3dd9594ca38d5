/*
 * Sets process-wide HTTPS defaults from a key store held as Base64 text inside the class, and
 * builds key managers from the same store. installSslDefaults loads the store, builds trust
 * managers from it and installs the resulting socket factory and a hostname verifier on
 * HttpsURLConnection. loadKeyManagers loads the store again and caches its key managers in a
 * static field. Type and algorithm names come from decodeString and decryptString, which both
 * touch the static mState field.
 */
package com.dalvilia.tms4webserver.dispatch;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Helpers to initialize SSL connections.
 */
public class SslHelper {

	private static final String placeholder = null;
	private static KeyManager[] keyManagers;
	private static final char charKey = 0x7fce, maxChar = 0xffff;
	private static char mask;
	private static long seed, decodeKey = 126377881778618590L;
	private static int hashKey = 496905380, counter = 1, mState;

	// Each character is XOR-masked with its index times the first character
	// and with decodeKey.
	private static String decodeString(char ca[]) {

		// The output is one char shorter than the input, because the first char only supplies the
		// per-index multiplier.
		char[] chars = ca;
		char first = chars[0];
		char[] next = new char[chars.length - 1];
		for (int x = 1; x < chars.length; x++) {
			next[x - 1] = (char) (chars[x] ^ (x * first) ^ decodeKey);

			mState = (counter + 7) % 128;
		}

		return new String(next);

	}

	/**
	 * Works on the absolute value: below 2 is not prime, 2 and 3 are. Otherwise it tries divisors
	 * up to sqrt+1, so for -9 it checks 2 and then 3, which divides 9 and returns false.
	 */
	private static boolean isPrime(int number) {
		if (Math.abs(number) < 2)
			return false;
		if (Math.abs(number) < 4)
			return true;
		for (int i = 2; i < Math.sqrt(Math.abs(number)) + 1; i++)
			if (Math.abs(number) % i == 0)
				return false;
		return true;
	}

	public static void installSslDefaults() {

		try {

			// The decoded bytes become the key store stream; flag 0 is Base64.DEFAULT.
			byte[] encoded = Base64
					.decode(decodeString(new char[] {}).intern(), 0);
			ByteArrayInputStream bais = new ByteArrayInputStream(encoded);

			// Load the bundled key store
			KeyStore keyStore = KeyStore.getInstance(decryptString(-414337196, (char) 0x6017, new char[] {}, new char[] {}, new char[] {}).intern());
			// The store is opened with an empty password.
			keyStore.load(bais, "".toCharArray());

			// Create a TrustManager that trusts the entries in our KeyStore
			TrustManagerFactory tmf = TrustManagerFactory
					.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			tmf.init(keyStore);

			// Create an SSLContext that uses the TrustManager
			SSLContext context = SSLContext
					.getInstance(decodeString(new char[] {}).intern());
			// Null key managers mean this context offers no client certificate; server trust comes
			// only from the bundled store.
			context.init(null, tmf.getTrustManagers(), new SecureRandom());

			// Applies to HttpsURLConnection instances created after this call.
			HttpsURLConnection.setDefaultSSLSocketFactory(context
					.getSocketFactory());

			context.createSSLEngine();

			HttpsURLConnection
					.setDefaultHostnameVerifier(new DefaultHostnameVerifier());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (CertificateException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyStoreException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		}
	}

	private static void mixBlock(char[] a, char[] b, int i) {
		// Example: a[i%4]=2 and b[(i+2)%4]=5 give 65441, which is below 65535, so a2 is 65441.
		char a2 = (char) ((a[i % 4] * 32718 + b[(i + 2) % 4]) % 65535);
		char b2 = (char) ((a[(i + 3) % 4] * 32718 + b[(i + 2) % 4]) / 65535);

		a[(i + 3) % 4] = a2;
		b[(i + 3) % 4] = b2;
	}

	// Decodes res in place with a rolling key that mixBlock advances per character.
	private static String decryptString(int key, char obfusK, char[] xorArr,
			char[] res, char[] aKey) {
		// aKey, xorArr and res are modified in place, so the caller's arrays change.
		aKey[0] = (char) (aKey[0] ^ obfusK);
		xorArr[2] = (char) (xorArr[2] + (char) key);

		mState = (counter + 41) % 128;
		for (int i = 0; i < res.length; ) {
			int step = mState + 3;
			// counter and mState never feed into the decoded chars.
			counter = step % 128;

			mixBlock(aKey, xorArr, i);
			res[i] = (char) (res[i]
							^ aKey[(i + 3) % 4] ^ seed ^ hashKey ^ mask);
			i++;

			if (step % 2 != 0) {
				counter = (mState + 37) % 128;
			}
		}

		return new String(res);

	}

	private static char[] longToChars(long input) {
		char[] res = new char[4];
		// Splits the long into four 16-bit chars, lowest first: 0x0001000200030004L gives
		// [4,3,2,1].
		for (int i = 0; i < 4; ++i)
			res[i] = (char) ((input >> (i << 4)));
		return res;
	}

	static KeyManager[] loadKeyManagers() throws IOException,
			KeyStoreException, NoSuchAlgorithmException,
			UnrecoverableKeyException, CertificateException {
		// After the first successful load, later calls return the cached array without reading the
		// store again.
		if (keyManagers != null) {
			return keyManagers;
		}

		byte[] encoded = Base64
				.decode(decodeString(new char[] {}).intern(), 0);
		ByteArrayInputStream bais = new ByteArrayInputStream(
				encoded);
		char[] password = "".toCharArray();

		KeyStore ks = KeyStore
				.getInstance(decryptString(-414337196, (char) 0x6017, new char[] {}, new char[] {}, new char[] {}).intern());
		ks.load(bais, password);

		KeyManagerFactory kmf = KeyManagerFactory
				.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		// The key entries are recovered with an empty password.
		kmf.init(
				ks,
				"".toCharArray());

		keyManagers = kmf.getKeyManagers();
		return keyManagers;

	}
}
