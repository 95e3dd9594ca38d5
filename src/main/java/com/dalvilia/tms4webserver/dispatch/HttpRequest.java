package com.dalvilia.tms4webserver.dispatch;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * Reads the request line and headers of a request: the path it asks for
 * and, from a Range header, the byte range.
 */
public class HttpRequest extends RangeRequest {

	private String path;

	public HttpRequest(BufferedReader reader) throws IOException {
		String line = reader.readLine();
		String[] parts = line == null ? new String[0] : line.split(" ");
		if (parts.length < 2) {
			return;
		}
		path = parts[1];
		while ((line = reader.readLine()) != null && line.length() > 0) {
			int colon = line.indexOf(':');
			if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Range")) {
				setRange(line.substring(colon + 1).trim());
			}
		}
	}

	/**
	 * @return the path of the request line, null when there was none
	 */
	public String getPath() {
		return path;
	}
}
