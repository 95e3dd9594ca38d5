package com.dalvilia.tms4webserver.dispatch;

/**
 * The byte range a request asks for ("Range: bytes=from-[to]"),
 * and the response header that answers it.
 */
public class RangeRequest {

	private boolean partial;

	private long from = 0, to = -1;

	/*
	 * Reads the value of a Range header; a value it cannot read
	 * leaves the request for the whole file
	 */
	void setRange(String value) {
		if (!value.startsWith("bytes=")) {
			return;
		}
		String[] bounds = value.substring(6).split(",")[0].split("-", 2);
		try {
			from = Long.parseLong(bounds[0].trim());
			to = bounds.length > 1 && bounds[1].trim().length() > 0 ? Long.parseLong(bounds[1].trim()) : -1;
			partial = true;
		} catch (NumberFormatException e) {
			from = 0;
			to = -1;
		}
	}

	/**
	 * @return first and last byte asked for; the last is -1 up to the end
	 */
	public long[] getRange() {
		return new long[] { from, to };
	}

	/**
	 * Builds the status line and headers for a file of the given length:
	 * 206 with Content-Range when a range was asked for, else 200.
	 * The file handle is not needed for the header.
	 */
	public String buildHeader(long fileHandle, long length, String date, String mimeType) {
		long end = to < 0 || to >= length ? length - 1 : to;
		StringBuilder header = new StringBuilder(partial ? "HTTP/1.1 206 Partial Content\r\n" : "HTTP/1.1 200 OK\r\n");
		header.append("Content-Type: ").append(mimeType).append("\r\n");
		header.append("Content-Length: ").append(end - from + 1).append("\r\n");
		if (partial) {
			header.append("Content-Range: bytes ").append(from).append('-').append(end).append('/').append(length).append("\r\n");
		}
		header.append("Accept-Ranges: bytes\r\n");
		header.append("Last-Modified: ").append(date).append("\r\n");
		return header.append("Connection: close\r\n\r\n").toString();
	}
}
