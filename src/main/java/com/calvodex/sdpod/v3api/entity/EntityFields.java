/*
 * Returns the id and title fields for entities stored in TaskDetails and an empty list for all
 * others.
 */
package com.calvodex.sdpod.v3api.entity;

import java.util.*;

public class EntityFields {
	public static List<Field> getPartialFields(Entity entity) {
		return "TaskDetails".equals(entity.tableName) ? List.of(new Field("id", "TASKID"), new Field("title", "TITLE")) : List.of();
	}
}
