package com.dalvilia.tms4webserver.dispatch;

import android.util.Log;
import android.webkit.MimeTypeMap;

import com.dalvilia.tms4encrypt.TMS4Encrypt;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Date;

/**
 * This class is the base of the responses that the server sends.<br>
 *It contains the logic that is common to the different types of responses.
 *<br>It sends a plain file itself; other types of responses are sent by subclasses.
 */
public class Responder extends RequestHandler {

	/*
	 * Length of the response, 0 while unset
	 */
	long length;

	/*
	 * State set through setState
	 */
	private int state;

	public int status;

	/*
	 * Subclasses close their file and return the result; a plain file has nothing to close.
	 */
	public int closeFile() {
		return 0;
	}

	private boolean logging = true;
	
	Responder(String path) {
		
		this.path = path;
		
		if (logging) {
			Log.e(decodeWithTable(null, 127, null, new byte[] {}).intern(),
					decodeString(new char[] {}).intern());
		}
	}

	int overhead = PolicyConstants.OVERHEAD;

	TransferThread sender = null;

	/*
	 * Interrupts the sender thread, if any
	 */
	void interruptSender() {
		if (sender != null) {
			sender.interrupt();
		}
	}

	/*
	 * The path to the file to be served
	 */
	
	String path;

	/*
	 * The file sent for this path: the path itself, or the one given to load
	 */
	String fileName;

	/**
	 * Writes the response to the given stream.
	 */
	public void send(OutputStream out, RangeRequest request, int bufferSize) {
		long[] range = request.getRange();
		String header = request.buildHeader(0, length, formatDate(new File(fileName).lastModified()), getMimeType());
		try {
			RandomAccessFile file = new RandomAccessFile(fileName, "r");
			out.write(header.getBytes("US-ASCII"));
			file.seek(range[0]);
			byte[] buffer = new byte[bufferSize];
			long left = (range[1] < 0 ? length - 1 : range[1]) - range[0] + 1;
			int read;
			while (left > 0 && (read = file.read(buffer, 0, (int) Math.min(left, bufferSize))) > 0) {
				out.write(buffer, 0, read);
				left -= read;
			}
			file.close();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public int openFile() {
		return 0;
	}

	/**
	 * Serves the file at this path; returns 0, or TMS4E_STAT_FAIL when it is not there.
	 */
	public int load() {
		return load(path);
	}

	/**
	 * Serves the named file under this path; returns 0, or TMS4E_STAT_FAIL when it is not there.
	 */
	public int load(String fileName) {
		File file = new File(fileName);
		if (!file.isFile()) {
			return TMS4Encrypt.TMS4E_STAT_FAIL;
		}
		this.fileName = fileName;
		length = file.length();
		return 0;
	}

	/**
	 * Formats the given time with {@link Date#toString()}
	 * 
	 * @param time
	 * @return A String that represents the formatted date
	 */
	String formatDate(long time) {
		return new Date(time).toString();
	}

	/**
	 * Returns the mime-type of the file
	 */
	String getMimeType() {
		return path.endsWith(decodeWithTable(null, 127, null, new byte[] {}).intern()) ? decodeWithTable(
				null, 127, null, new byte[] {}).intern() : MimeTypeMap
				.getSingleton()
				.getMimeTypeFromExtension(
						MimeTypeMap.getFileExtensionFromUrl(path.substring(path
								.length() - 8, path.lastIndexOf('.'))));
	}

	/*
	 * Interrupts the sender thread, then closes the file
	 */
	public void stop() {

		interruptSender();
		closeFile();

	}

	/**
	 * Returns the length; throws an IllegalStateException
	 * if the length has not been set.
	 * 
	 * @return mediafile length
	 */
	public long getLength() {
		if (length == 0) {
			seed = (counter + 15) % 128;
			throw new IllegalStateException(decryptChars(20, 0, '\u6478').intern());
		}
		return length;
	}

	public String getPath() {
		return path;
	}

	public void setState(int state) {

		this.state = state;

	}

	private static boolean debugEnabled = true;
	private static int shift = 83, seed;
	private static final int blockSize = 16;
	private static boolean ready = true;
	private static int counter = 1;
	private static char keyA = '\uf31f', keyB = '\ua077', keyC = '\uc606', keyD = '\uee5c';
	private static long hashMultiplier = 7412132765201126664L;
	private static char[] charTable = {};
	private static char[] byteTable = {};

	/*
	 * Decodes an obfuscated string from byteTable
	 */
	private static String decryptChars(int length, int offset, char key) {
		char[] chars = new char[length];
		counter = (seed + 91) % 128;
		for (int i = 0; i < length; ++i)
			chars[i] = (char) (byteTable[offset + i] ^ i * hashMultiplier ^ key);
		return new String(chars);
	}

	/*
	 * Decodes an obfuscated string by looking up its reversed
	 * characters in charTable
	 */
	private static String decodeWithTable(char[] chars, int shift1, int[] ints,
			byte[] bytes) {
		char[] table = charTable;
		if (ready) {
			seed = (counter + 73) % 128;
			char[] result = new char[bytes.length];
			counter = (seed + 53) % 128;
			for (int i = 0; i < result.length; i++) {
				seed = (counter + 51) % 128;
				result[i] = (char) (table[bytes[result.length - 1 - i]
						+ shift1] - shift);
				seed = (counter + 37) % 128;
			}
			return new String(result);
		}
		if (debugEnabled) {
			seed = (counter + 65) % 128;
			char[] result = new char[chars.length];
			for (int i = 0; i < result.length; i++) {
				seed = (counter + 71) % 128;
				result[i] = (char) (table[chars[result.length - 1 - i]
						- shift1] - shift);
			}
			return new String(result);
		}
		char[] result = new char[ints.length];
		for (int i = 0; i < result.length; i++) {
			result[i] = (char) (table[ints[result.length - 1 - i]
					- shift1] - shift);
			counter = (seed + 1) % 128;
		}
		return new String(result);
	}

	private static void encipherBlock(char[] block, char K1, char K2, char K3,
			char K4) {
		char sum = 0;
		for (int i = 0; i < blockSize; i++) {
			sum += 40503;
			block[0] += ((block[1] << 4) + K1) ^ (block[1] + sum)
					^ ((block[1] >>> 5) + K2);
			block[1] += ((block[0] << 4) + K3) ^ (block[0] + sum)
					^ ((block[0] >>> 5) + K4);
		}
	}

	/*
	 * Deciphers the input two chars at a time; the first decoded
	 * char holds the length of the resulting string
	 */
	private static String decodeString(char[] input) {
		char[] output = new char[input.length];
		char[] temp = new char[2];
		seed = (counter + 57) % 128;
		for (int i = 0; i < input.length; i += 2) {
			seed = (counter + 123) % 128;
			temp[0] = input[i];
			temp[1] = input[i + 1];
			decipherBlock(temp, keyD, keyB, keyA, keyC);
			output[i] = temp[0];
			output[i + 1] = temp[1];
			counter = (seed + 123) % 128;
		}
		char size = output[0];
		String returnString = new String(Arrays.copyOfRange(output, 1,
				size + 1));
		return returnString;
	}

	private static void decipherBlock(char[] block, char K1, char K2, char K3,
			char K4) {
		char sum = 58224;
		for (int i = 0; i < blockSize; i++) {
			block[1] -= ((block[0] << 4) + K3) ^ (block[0] + sum)
					^ ((block[0] >>> 5) + K4);
			block[0] -= ((block[1] << 4) + K1) ^ (block[1] + sum)
					^ ((block[1] >>> 5) + K2);
			sum -= 40503;
		}
	}

}
