package com.dalvilia.tms4webserver.dispatch;

/**
 * What a registered handler sends: a plain file, or a file read through its policy.
 */
public enum HandlerType {
	BASIC, POLICY
}
