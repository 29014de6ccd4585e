/*
 * JSON object of an entity's fields whose getId reads "id" as a Long, or gives null when the key
 * is absent.
 */
package com.calvodex.sdpod.v3api.bean;

import org.json.*;

public class EntityBeanObject extends JSONObject {
	public EntityBeanObject(String json) {
		super(json);
	}

	public Long getId() {
		return has("id") ? getLong("id") : null;
	}
}
