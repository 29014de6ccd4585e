/*
 * Answers change access questions: whether a change is trashed, whether a user is its manager, and
 * which view and edit rights a user holds. All permission methods go through
 * getUIPermissionsForChange, which scans ChangePermission.
 */
package com.calvodex.servicedesk.change.auth;

import com.adventnet.ds.query.*;
import com.adventnet.persistence.*;
import com.calvodex.servicedesk.change.*;

import java.util.*;

public class AccessTheChange {
	private static final AccessTheChange INSTANCE = new AccessTheChange();

	public static AccessTheChange getInstance() {
		return INSTANCE;
	}

	public Long getStageId(String name) {
		return ChangeAdminUtil.getInstance().getStageId(name);
	}

	public boolean isTrashedChange(Long changeId) {
		// TRASHED is unboxed, so a missing value throws instead of counting as false.
		return (Boolean) Database.getRow("ChangeDetails", "CHANGEID", changeId).get("TRASHED");
	}

	public boolean isSuperUser(String userId, String changeId) {
		// Compares MANAGERID as text with userId; changeId must parse as a long.
		return Database.getRow("ChangeDetails", "CHANGEID", Long.valueOf(changeId)).get("MANAGERID").toString().equals(userId);
	}

	public Map<String, Hashtable<String, Boolean>> getUIPermissionsForChange(Object request, Object response, String changeId, Long stageId, Long userId) {
		Hashtable<String, Boolean> mainVals = new Hashtable<>(Map.of("view", false, "edit", false));
		for (Row row : Database.select(new SelectQueryImpl(Table.getTable("ChangePermission")))) {
			// A null stageId matches rows of every stage.
			if (row.get("CHANGEID").equals(Long.valueOf(changeId)) && row.get("USERID").equals(userId) && (stageId == null || stageId.equals(row.get("STAGEID")))) {
				// Rights start false and are ORed, so a right granted by any matching row stays
				// true; e.g. a view-only row plus an edit-only row give both rights.
				mainVals.merge("view", (Boolean) row.get("VIEW"), Boolean::logicalOr);
				mainVals.merge("edit", (Boolean) row.get("EDIT"), Boolean::logicalOr);
			}
		}
		return Map.of("MAIN", mainVals);
	}

	public Map<String, Hashtable<String, Boolean>> getUIPermissionsWithoutStage(Object request, Object response, String changeId, Long stageId, Long userId) {
		// Drops the passed stageId and pools rights from all stages.
		return getUIPermissionsForChange(request, response, changeId, null, userId);
	}

	public boolean isUserHasSpecificPermission(Object request, Long changeId, Long stageId, Long userId, String permission) {
		// permission must be "view" or "edit"; any other name finds no entry, and unboxing null
		// throws.
		return getUIPermissionsForChange(request, null, changeId.toString(), stageId, userId).get("MAIN").get(permission);
	}
}
