/*
 * Base for worklog handlers: subclasses decide authorization, using the operation mapped from any
 * convenience name and the user's access to the parent task.
 */
package com.calvodex.sdpod.v3api.handlerimpl;

import com.adventnet.persistence.*;
import com.calvodex.sdpod.v3api.*;
import com.calvodex.sdpod.v3api.bean.*;
import com.calvodex.sdpod.v3api.entity.*;
import com.calvodex.servicedesk.v3api.utils.*;

import org.json.*;

public abstract class WorklogHandler {
	public WorklogHandler(Entity entity) {
	}

	public abstract boolean isAuthorized(AuthInfo info, JSONArray definedRoles, EntityBeanObject eob, APIRequest apiRequest) throws Exception;

	protected EntityOperation getOperationToCheckForConvOp(EntityOperation operation, APIRequest apiRequest) {
		// With no convenience name the given operation is kept; "allowed_values" maps to GET and
		// any other name maps to UPDATE.
		return apiRequest.convenienceOperationName == null ? operation : apiRequest.convenienceOperationName.equals("allowed_values") ? EntityOperation.GET : EntityOperation.UPDATE;
	}

	protected boolean checkTaskAuthorization(AuthInfo info, JSONArray definedRoles, EntityBeanObject eob, APIRequest apiRequest, EntityOperation operation) {
		// The parent must be stored in TaskDetails: for CHANGE or WORKLOG the partial field list
		// is empty and the lookup throws.
		Row taskRow = SDPAPIUtil.getFieldValueFromDB(info.parentInfo.getParentEntity().getName(), info.parentInfo.getParentId(), null).getRow("TaskDetails");
		return TaskHandler.isTechOrGroupAssigned(apiRequest.userId, (Long) taskRow.get("OWNERID"), (Long) taskRow.get("GROUPID"));
	}
}
