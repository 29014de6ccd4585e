/*
 * Task authorization helpers: one gathers the operation, parent id, owner and group into a map for
 * permission checks, and the other limits criteria to the groups the requesting user belongs to.
 */
package com.calvodex.sdpod.v3api.utils;

import com.adventnet.ds.query.*;
import com.adventnet.persistence.*;
import com.calvodex.sdpod.v3api.*;
import com.calvodex.sdpod.v3api.bean.*;
import com.calvodex.sdpod.v3api.entity.*;
import com.calvodex.servicedesk.v3api.utils.*;

import java.util.*;

public class TaskUtil {
	private static final TaskUtil INSTANCE = new TaskUtil();

	public static TaskUtil getInstance() {
		return INSTANCE;
	}

	public HashMap<String, Object> setDetailsForAuthorization(APIRequest apiRequest, AuthInfo authInfo, Entity entity, EntityBeanObject eob) {
		HashMap<String, Object> map = new HashMap<>();
		// Falls back to the request's operation when the check has no originalEntityOperation.
		map.put("operation", Objects.requireNonNullElse(authInfo.originalEntityOperation, apiRequest.operation));
		// parentInfo must be non-null here.
		map.put("parentId", authInfo.parentInfo.getParentId());
		// Owner and group are added only for a record with an id, so an ADD without one yields
		// just operation and parentId.
		if (eob != null && eob.getId() != null) {
			Row taskRow = SDPAPIUtil.getFieldValueFromDB(entity.getName(), eob.getId(), null).getRow("TaskDetails");
			map.put("ownerId", taskRow.get("OWNERID"));
			map.put("groupId", taskRow.get("GROUPID"));
		}
		return map;
	}

	public Criteria getCriteriaForGroup(Criteria cri, APIRequest apiRequest, Object navigationInfo, Object groupFilter) {
		SelectQuery memberSq = new SelectQueryImpl(Table.getTable("GroupMember"));
		memberSq.addSelectColumn(Column.getColumn("GroupMember", "GROUPID"));
		memberSq.setCriteria(new Criteria(Column.getColumn("GroupMember", "USERID"), apiRequest.userId, 0));
		// Matches SupportGroup.GROUPID against the GROUPID column of the subquery that lists the
		// user's groups.
		Criteria groupCri = new Criteria(Column.getColumn("SupportGroup", "GROUPID"), new DerivedColumn("GROUPID", memberSq), 8);
		return cri != null ? cri.and(groupCri) : groupCri;
	}
}
