/*
 * Decides whether an API request may work with a worklog whose parent is either a task or a
 * change. Requests that skip authorization pass. For a task parent the inherited task
 * authorization decides. For any other parent, the change's view permission decides, and writes
 * also need its edit flag.
 */
package com.calvodex.sdpod.v3api.handlerimpl;

import com.adventnet.servicedesk.utils.HdServiceDeskUtil;
import com.adventnet.servicedesk.utils.ServiceDeskUtil;
import com.calvodex.sdpod.v3api.APIRequest;
import com.calvodex.sdpod.v3api.AuthInfo;
import com.calvodex.sdpod.v3api.EntityOperation;
import com.calvodex.sdpod.v3api.bean.EntityBeanObject;
import com.calvodex.sdpod.v3api.entity.Entity;
import com.calvodex.servicedesk.change.ChangeAdminUtil;
import com.calvodex.servicedesk.change.auth.AccessTheChange;

import java.util.Hashtable;

import org.json.JSONArray;

public class ChangeWorklogHandler extends WorklogHandler {

	public ChangeWorklogHandler(Entity entity) {
		super(entity);
	}

	@Override
	public boolean isAuthorized(AuthInfo info, JSONArray definedRoles, EntityBeanObject eob, APIRequest apiRequest) throws Exception {
		boolean isAuthorized = true;
		if (apiRequest.requestPolicy.skipAuthorization) {
			return true;
		}
		Entity parentEntity = info.parentInfo.getParentEntity();
		EntityOperation operationToCheck = getOperationToCheckForConvOp(info.originalEntityOperation, apiRequest);
		if (parentEntity.isDescendantOf(Entity.getByName("base_task"))) {
			isAuthorized = checkTaskAuthorization(info, definedRoles, eob, apiRequest, operationToCheck);
		} else {
			// A change parent needs view access for every operation, and any operation other than
			// GET also needs the MAIN edit flag. A write without view still fails, and a write
			// without edit returns false at once. Exceptions from this edit lookup are not caught
			// and reach the caller.
			isAuthorized = getChangeModuleAccess(info.parentInfo.getParentId(), "view");
			if (operationToCheck != EntityOperation.GET) {
				Hashtable<String, Boolean> mainVals = AccessTheChange.getInstance().getUIPermissionsWithoutStage(null, null, info.parentInfo.getParentId().toString(), AccessTheChange.getInstance().getStageId("Implementation"), apiRequest.userId).get("MAIN");
				if (!mainVals.get("edit")) {
					return false;
				}
			}
		}
		return isAuthorized;
	}

	/**
	 * False when the change module is off or on any exception. Edit means the MAIN edit flag, or a
	 * super user with the specific edit permission on a change that is not trashed.
	 */
	private static boolean getChangeModuleAccess(Long assocEntityId, String operation) {
		boolean allowed = false;

		try {
			if (!HdServiceDeskUtil.getInstance().isModuleEnabled("ChangeModule")) {
				return allowed;
			}
			Long userIdL = ServiceDeskUtil.getInstance().getUserId();
			Hashtable<String, Boolean> mainVals = AccessTheChange.getInstance().getUIPermissionsForChange(null, null, assocEntityId.toString(), AccessTheChange.getInstance().getStageId("Implementation"), userIdL).get("MAIN");
			if (operation.equals("edit")) {
				allowed = mainVals.get("edit") || !AccessTheChange.getInstance().isTrashedChange(assocEntityId) && AccessTheChange.getInstance().isSuperUser(userIdL.toString(), assocEntityId.toString()) && AccessTheChange.getInstance().isUserHasSpecificPermission(null, assocEntityId, ChangeAdminUtil.getInstance().getStageId("Implementation"), userIdL, "edit");
			} else if (operation.equals("view")) {
				allowed = mainVals.get("view");
			}

			return allowed;
		} catch (Exception e) {
			return allowed;
		}
	}
}
