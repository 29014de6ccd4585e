/*
 * Error whose message is the code, plus a space and the field name when given, e.g. "4001 id".
 */
package com.calvodex.sdpod.v3api;

public class SDPAPIException extends Exception {
	public SDPAPIException(int code) {
		super("" + code);
	}

	public SDPAPIException(int code, String field) {
		super(code + " " + field);
	}
}
