/*
 * Extra input to an authorization check: whether it is a list fetch, the operation that started
 * it, and the parent entity and id.
 */
package com.calvodex.sdpod.v3api;

import com.calvodex.sdpod.v3api.entity.*;

public class AuthInfo {
	public boolean isGetList;
	public EntityOperation originalEntityOperation;
	public ParentInfo parentInfo;

	public record ParentInfo(Entity parentEntity, Long parentId) {
		public Entity getParentEntity() {
			return parentEntity;
		}

		public Long getParentId() {
			return parentId;
		}
	}
}
