/*
 * Entities the API serves, each with a table, a parent and a system-log module; the task kinds
 * share TaskDetails under BASE_TASK.
 */
package com.calvodex.sdpod.v3api.entity;

public enum Entity {
	BASE_TASK("TaskDetails", null, "Task"),
	TASK("TaskDetails", BASE_TASK, "Task"),
	CHANGE_TASK("TaskDetails", BASE_TASK, "Task"),
	CHANGE(null, null, null),
	WORKLOG(null, null, null);

	public final String tableName;
	private Entity parent;
	private String sysLogModule;

	Entity(String tableName, Entity parent, String sysLogModule) {
		this.tableName = tableName;
		this.parent = parent;
		this.sysLogModule = sysLogModule;
	}

	/**
	 * Case-insensitive, so "change_task" gives CHANGE_TASK; an unknown name throws
	 * IllegalArgumentException.
	 */
	public static Entity getByName(String name) {
		return valueOf(name.toUpperCase());
	}

	public String getName() {
		return name().toLowerCase();
	}

	public String getSysLogModule() {
		return sysLogModule;
	}

	/**
	 * Follows parents upward, so TASK is a descendant of BASE_TASK, but BASE_TASK is not a
	 * descendant of itself.
	 */
	public boolean isDescendantOf(Entity entity) {
		return parent != null && (parent == entity || parent.isDescendantOf(entity));
	}
}
