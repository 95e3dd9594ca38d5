package com.dalvilia.tms4webserver.dispatch;

import com.dalvilia.tms4encrypt.TMS4Encrypt;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the response header, then the asked range of a file
 * opened through TMS4Encrypt, and closes the stream.
 */
public class StreamThread extends TransferThread {

	private final long fileHandle;

	private final String header;

	/**
	 * @param range first and last byte; the last is -1 up to the end
	 */
	public StreamThread(long fileHandle, long[] range, String header, OutputStream output) {
		super(range[0], range[1] < 0 ? -1 : range[1] - range[0] + 1, null, output);
		this.fileHandle = fileHandle;
		this.header = header;
	}

	@Override
	public void run() {
		setRunning(true);
		try {
			output.write(header.getBytes("US-ASCII"));
			TMS4Encrypt.TMS4ESeekFile(fileHandle, offset, 0);
			byte[] buffer = new byte[bufferSize];
			long left = length;
			while (left != 0 && !isInterrupted()) {
				int read = TMS4Encrypt.TMS4EReadFile(buffer, left < 0 || left > bufferSize ? bufferSize : (int) left, fileHandle);
				if (read <= 0) {
					break;
				}
				output.write(buffer, 0, read);
				if (left > 0) {
					left -= read;
				}
			}
			output.flush();
			output.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			setRunning(false);
		}
	}
}
