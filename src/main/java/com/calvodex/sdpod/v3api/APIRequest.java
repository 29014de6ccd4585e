/*
 * Mutable carrier for one API call: target entity and operation, caller id, optional convenience
 * operation name, policy flags, input context and navigation data.
 */
package com.calvodex.sdpod.v3api;

import com.calvodex.sdpod.v3api.entity.*;

import java.util.*;

public class APIRequest {
	public Entity entity;
	public EntityOperation operation;
	public Long userId;
	public String convenienceOperationName;
	public RequestPolicy requestPolicy = new RequestPolicy();
	public InputData inputData = new InputData(null);
	public Object navigationInfo;
	/**
	 * Per-request scratch values shared by handlers; a key never set reads as null, and setting a
	 * key again replaces its old value.
	 */
	private HashMap<String, Object> transientValues = new HashMap<>();

	public Object getTransientValue(String key) {
		return transientValues.get(key);
	}

	public void setTransientValue(String key, Object value) {
		transientValues.put(key, value);
	}

	public static class RequestPolicy {
		public boolean fromClient;
		public boolean skipAuthorization;
		public boolean isImport;
	}

	public record InputData(String contextParam) {
		public String getContextParam() {
			return contextParam;
		}
	}
}
