/*
 * Keeps one APIRequest per thread; getAPIRequest sees only what setAPIRequest stored on the same
 * thread, and null before that.
 */
package com.calvodex.sdpod.v3api;

public class APIContext {
	private static final ThreadLocal<APIRequest> API_REQUEST = new ThreadLocal<>();

	public static APIRequest getAPIRequest() {
		return API_REQUEST.get();
	}

	public static void setAPIRequest(APIRequest apiRequest) {
		API_REQUEST.set(apiRequest);
	}
}
