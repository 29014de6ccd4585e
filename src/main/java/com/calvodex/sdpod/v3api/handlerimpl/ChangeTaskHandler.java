/*
 * Decides whether a client API request may read or change a task that belongs to a change.
 * isAuthorized loads the task's owner, group, parent change id and operation through TaskUtil. It
 * then combines the change's view or edit permission from getChangeModuleAccess with whether the
 * caller is the task's technician or in its group, and with whether the change is trashed.
 */
package com.calvodex.sdpod.v3api.handlerimpl;

import com.adventnet.servicedesk.utils.HdServiceDeskUtil;
import com.adventnet.servicedesk.utils.ServiceDeskUtil;
import com.calvodex.sdpod.v3api.APIRequest;
import com.calvodex.sdpod.v3api.AuthInfo;
import com.calvodex.sdpod.v3api.EntityOperation;
import com.calvodex.sdpod.v3api.bean.EntityBeanObject;
import com.calvodex.sdpod.v3api.entity.Entity;
import com.calvodex.sdpod.v3api.utils.TaskUtil;
import com.calvodex.servicedesk.change.ChangeAdminUtil;
import com.calvodex.servicedesk.change.auth.AccessTheChange;

import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONArray;

public class ChangeTaskHandler extends TaskHandler {
	public ChangeTaskHandler(Entity entity) {
		super(entity);
	}

	@Override
	public boolean isAuthorized(AuthInfo authInfo, JSONArray definedRoles, EntityBeanObject eob, APIRequest apiRequest) throws Exception {

		// Only client requests that do not skip authorization are checked; server-side or skipped
		// requests are always allowed.
		if (apiRequest.requestPolicy.fromClient && !apiRequest.requestPolicy.skipAuthorization) {
			HashMap<String, Object> map = TaskUtil.getInstance().setDetailsForAuthorization(apiRequest, authInfo, entity, eob);
			Long taskOwner = (Long) map.get("ownerId");
			Long taskGroup = (Long) map.get("groupId");
			Long parentId = (Long) map.get("parentId");
			EntityOperation operation = (EntityOperation) map.get("operation");
			boolean permission = false;

			switch (operation) {
				// Update is allowed by edit rights on the change or by being assigned to the task,
				// but a trashed change denies it either way.
				case UPDATE:
					permission = getChangeModuleAccess(parentId, "edit");
					if (!permission) {
						permission = isTechOrGroupAssigned(apiRequest.userId, taskOwner, taskGroup);
					}
					permission = permission && !AccessTheChange.getInstance().isTrashedChange(parentId);
					break;
				// Add and delete need edit rights on the change, and being assigned to the task
				// does not grant them. Any operation without a case here leaves permission false.
				case ADD:
				case DELETE:
					permission = getChangeModuleAccess(parentId, "edit");
					break;
				// Get is allowed by view rights even on a trashed change; the assignment fallback
				// applies only while the change is not trashed.
				case GET:
					permission = getChangeModuleAccess(parentId, "view");
					if (!permission) {
						permission = isTechOrGroupAssigned(apiRequest.userId, taskOwner, taskGroup) && !AccessTheChange.getInstance().isTrashedChange(parentId);
					}
					break;
			}

			return permission;
		}
		return true;
	}

	/**
	 * Returns false when the change module is off or on any exception, including a missing MAIN
	 * flag, because unboxing a null throws inside the try. Since && binds tighter than ||, edit is
	 * granted by the MAIN edit flag alone, or by a super user holding the specific edit permission
	 * on a change that is not trashed.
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
