package com.dalvilia.tms4webserver.dispatch;

import com.dalvilia.tms4encrypt.TMS4Encrypt;

/**
 * Numbers the PolicyFile reads.
 */
public final class PolicyConstants {

	/**
	 * Bytes of an MS4 file that are not sent (Responder.overhead), taken off the file length.
	 */
	public static final int OVERHEAD = 1852;

	/**
	 * Returned when no policy has been read for the file.
	 */
	public static final int NO_POLICY = TMS4Encrypt.TMS4E_INVALID_FILE_HANDLE;

	private PolicyConstants() {
	}
}
