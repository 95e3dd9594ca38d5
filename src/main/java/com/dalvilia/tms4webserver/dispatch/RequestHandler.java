package com.dalvilia.tms4webserver.dispatch;

import java.io.OutputStream;

/**
 * What the Dispatcher keeps for a registered path and hands each request to.
 */
public abstract class RequestHandler {

	HandlerType type = HandlerType.BASIC;

	public abstract String getPath();

	public abstract void stop();

	public abstract void send(OutputStream out, RangeRequest request, int bufferSize);
}
