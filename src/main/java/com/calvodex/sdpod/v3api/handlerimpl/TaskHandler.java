/*
 * Base for handlers of one task Entity: subclasses decide authorization, while the default hooks
 * leave criteria, list queries and scoping as given and log nothing. populateSystemLog turns a
 * module and message from getSysLogInfo into a SystemLog row. isTechOrGroupAssigned grants access
 * to the record's owner or to a member of the record's group.
 */
package com.calvodex.sdpod.v3api.handlerimpl;

import com.adventnet.ds.query.*;
import com.adventnet.persistence.*;
import com.calvodex.sdpod.v3api.*;
import com.calvodex.sdpod.v3api.bean.*;
import com.calvodex.sdpod.v3api.entity.*;
import com.calvodex.servicedesk.v3api.utils.*;

import java.util.*;

import org.json.*;

public abstract class TaskHandler {
	protected Entity entity;

	public TaskHandler(Entity entity) {
		this.entity = entity;
	}

	public abstract boolean isAuthorized(AuthInfo authInfo, JSONArray definedRoles, EntityBeanObject eob, APIRequest apiRequest) throws Exception;

	/**
	 * An owner match returns at once; otherwise every GroupMember row is scanned for this user
	 * paired with the group. userId must be non-null, while a null ownerId or groupId only fails
	 * its own match.
	 */
	public static boolean isTechOrGroupAssigned(Long userId, Long ownerId, Long groupId) {
		return userId.equals(ownerId) || Database.select(new SelectQueryImpl(Table.getTable("GroupMember"))).stream().anyMatch(member -> member.get("USERID").equals(userId) && member.get("GROUPID").equals(groupId));
	}

	/**
	 * Loads the record by id through SDPAPIUtil, using this handler's entity name.
	 */
	public DataObject getEntityDO(Long id) throws Exception {
		return SDPAPIUtil.getFieldValueFromDB(entity.getName(), id, null);
	}

	public long getTotalCount(SelectQuery query) throws SDPAPIException {
		return Database.count(query);
	}

	protected void populateSystemLog(EntityBeanObject resultJSON, EntityOperation operation, Map<String, FieldDiff> fieldDiff) {
		HashMap<String, String> sysLogInfo = getSysLogInfo(resultJSON, operation, fieldDiff);
		// getSysLogInfo returns null by default, so nothing is logged unless a subclass supplies a
		// module and a message.
		if (sysLogInfo != null) {
			Row logRow = new Row();
			logRow.put("MODULE", sysLogInfo.get("module"));
			logRow.put("MESSAGE", sysLogInfo.get("message"));
			Database.addRow("SystemLog", logRow);
		}
	}

	protected HashMap<String, String> getSysLogInfo(EntityBeanObject resultJSON, EntityOperation operation, Map<String, FieldDiff> fieldDiff) {
		return null;
	}

	protected Criteria modifyCriteriaForReferEntityAllowedValues(Criteria cri, Entity referEnt, Long referringEntityId, Field referringField, Object referEntData, Object currentValueInDB, ArrayList<Join> joins, APIRequest apiRequest) throws Exception {
		return cri;
	}

	public void applyScopingRulesForSelectQuery(SelectQuery query, APIRequest apiRequest) throws Exception {
	}

	protected SelectQuery modifyListQuery(ListInfo input, SelectQuery query, APIRequest apiRequest) throws Exception {
		return query;
	}
}
