package com.dalvilia.tms4webserver.dispatch;

import java.io.OutputStream;

/**
 * Base class for threads that write a range of a file<br>
 * to an output stream.
 */

public abstract class TransferThread extends Thread {
	
	private boolean running;

	protected OutputStream output;

	protected String path;

	protected long offset, length;

	protected int bufferSize = 8192;

	public TransferThread(long offset, long length, String path,
			OutputStream output) {
		super();
		this.offset = offset;
		this.length = length;
		this.path = path;
		this.output = output;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	public boolean isRunning() {
		return running;
	}

	public void setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
	}

}
