/*
 * Authorizes, scopes, loads and lists tasks whose TaskDetails MODULE is "general" for the v3 API.
 * generalTaskCriteria supplies an owner restriction for scoped non-admin users, and isAuthorized
 * and getEntityDO use it to reject tasks outside that scope. For lists, modifyListQuery fetches
 * one page of task ids through a trimmed sub query and stores the unnarrowed criteria as a
 * transient request value. getTotalCount restores those criteria, so the total covers every match
 * and not just the page. Updates write no system log; other operations log the entity's partial
 * fields.
 */
package com.calvodex.sdpod.v3api.handlerimpl;

import com.adventnet.authentication.Credential;
import com.adventnet.authentication.util.AuthUtil;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DerivedColumn;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.Range;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.servicedesk.tasks.TaskScopeUtils;
import com.adventnet.servicedesk.utils.ServiceDeskUtil;
import com.calvodex.sdpod.v3api.APIContext;
import com.calvodex.sdpod.v3api.APIRequest;
import com.calvodex.sdpod.v3api.AuthInfo;
import com.calvodex.sdpod.v3api.EntityOperation;
import com.calvodex.sdpod.v3api.FieldDiff;
import com.calvodex.sdpod.v3api.ListInfo;
import com.calvodex.sdpod.v3api.SDPAPIException;
import com.calvodex.sdpod.v3api.bean.EntityBeanObject;
import com.calvodex.sdpod.v3api.entity.Entity;
import com.calvodex.sdpod.v3api.entity.EntityFields;
import com.calvodex.sdpod.v3api.entity.Field;
import com.calvodex.sdpod.v3api.utils.DButilities;
import com.calvodex.sdpod.v3api.utils.TaskUtil;
import com.calvodex.servicedesk.project.util.ProjectPermissionUtil;
import com.calvodex.servicedesk.v3api.utils.SDPAPIUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class GeneralTaskHandler extends TaskHandler {
	public GeneralTaskHandler(Entity entity) {
		super(entity);
	}

	@Override
	public boolean isAuthorized(AuthInfo authInfo, JSONArray definedRoles, EntityBeanObject eob, APIRequest apiRequest) throws Exception {
		// Checks apply only to client requests that are neither imports nor marked to skip
		// authorization; all others pass.
		if (apiRequest.requestPolicy.fromClient && !apiRequest.requestPolicy.isImport && !apiRequest.requestPolicy.skipAuthorization) {
			boolean isTech = ServiceDeskUtil.getInstance().isTechnician();
			// When the task is reached through another entity or a convenience operation, the
			// stored task must be within the caller's scope (else 4002) and in the general module
			// (else 4007).
			if (apiRequest.entity != this.entity || apiRequest.convenienceOperationName != null) {
				if (eob != null && eob.getId() != null) {
					DataObject taskDetailsDO = SDPAPIUtil.getFieldValueFromDB(this.entity.getName(), eob.getId(), null);
					if (taskDetailsDO != null) {
						Row taskRow = taskDetailsDO.getRow("TaskDetails", this.generalTaskCriteria());
						if (taskRow == null) {
							throw new SDPAPIException(4002);
						}
						if (!taskRow.get("MODULE").equals("general")) {
							throw new SDPAPIException(4007);
						}
					}
				}
			}
			// A non-technician with ViewAllProjects passes only for list fetches or the
			// allowed_values convenience operation; in every other case the answer is whether the
			// caller is a technician.
			if (!isTech && ProjectPermissionUtil.getInstance().isUserPermittedTo("ViewAllProjects", null, null, null) && (authInfo.isGetList || apiRequest.convenienceOperationName != null && apiRequest.convenienceOperationName.equals("allowed_values"))) {
				return true;
			} else {
				return isTech;
			}
		}
		return true;
	}

	@Override
	public DataObject getEntityDO(Long id) throws Exception {
		DataObject dataObject = super.getEntityDO(id);
		APIRequest apiRequest = APIContext.getAPIRequest();
		// The checks run on loaded rows for every operation except a plain add; an add through a
		// convenience operation still runs them.
		if (!dataObject.isEmpty() && (!EntityOperation.ADD.equals(apiRequest.operation) || apiRequest.convenienceOperationName != null)) {
			// An update may load the same id more than once per request. The transient key, for
			// example firstTimeGet42 for id 42, lets only the first load run the checks, and later
			// loads return at once.
			if (EntityOperation.UPDATE.equals(apiRequest.operation)) {
				if (apiRequest.getTransientValue("firstTimeGet" + id) != null) {
					return dataObject;
				}
				apiRequest.setTransientValue("firstTimeGet" + id, "yes");
			}
			Row taskRow = dataObject.getRow("TaskDetails");
			if (!taskRow.get("MODULE").equals("general")) {
				throw new SDPAPIException(4001, "id");
			}
			// A missing row under generalTaskCriteria means the task lies outside the caller's
			// owner scope.
			Row taskScopedRow = dataObject.getRow("TaskDetails", this.generalTaskCriteria());
			if (taskScopedRow == null) {
				throw new SDPAPIException(4002);
			}
		}
		return dataObject;
	}

	/**
	 * In the resource_mgmt context, status, priority and task_type return null, while group-like
	 * fields and site require a technician (else 4011). Outside that context, group and
	 * marked_group are offered only for list_view_filter through TaskUtil, and other fields keep
	 * the given criteria.
	 */
	@Override
	protected Criteria modifyCriteriaForReferEntityAllowedValues(Criteria cri, Entity referEnt, Long referringEntityId, Field referringField, Object referEntData, Object currentValueInDB, ArrayList<Join> joins, APIRequest apiRequest) throws Exception {
		String fieldName = referringField.getName();
		if ("resource_mgmt".equals(apiRequest.inputData.getContextParam())) {
			// This is a substring test on "marked_group", so "group" as well as "marked_group" and
			// "site" take the else branch.
			if (!"marked_group".contains(fieldName) && !"site".equals(fieldName)) {
				if (fieldName.equals("status") || fieldName.equals("priority") || fieldName.equals("task_type")) {
					return null;
				}
			} else {
				if (!ServiceDeskUtil.getInstance().isTechnician()) {
					throw new SDPAPIException(4011, fieldName);
				}
				if ("site".equals(referringField.getName()) && ServiceDeskUtil.getInstance().isTechnicianCheck(apiRequest.userId) && ServiceDeskUtil.getInstance().isRestrictedAccess("SDP_REQUEST")) {
					// Restrict sites to those mapped to the current user
					SelectQueryImpl siteSq = new SelectQueryImpl(Table.getTable("UserSiteMapping"));
					Criteria userCri = new Criteria(Column.getColumn("UserSiteMapping", "USERID"), apiRequest.userId, 0);
					siteSq.setCriteria(userCri);
					siteSq.addSelectColumn(Column.getColumn("UserSiteMapping", "SITEID"));
					DerivedColumn column = new DerivedColumn("SITEID", siteSq);
					Criteria siteCrit = new Criteria(Column.getColumn("SDOrganization", "ORG_ID"), column, 8);
					// The site restriction is added to any incoming criteria with and, or stands
					// alone when none was given.
					if (cri != null) {
						cri = cri.and(siteCrit);
					} else {
						cri = siteCrit;
					}
				}
				return cri;
			}
		}
		if (!"group".equals(fieldName) && !"marked_group".equals(fieldName)) {
			return cri;
		} else if ("list_view_filter".equals(apiRequest.inputData.getContextParam())) {
			return TaskUtil.getInstance().getCriteriaForGroup(cri, apiRequest, apiRequest.navigationInfo, null);
		} else {
			throw new SDPAPIException(4011, fieldName);
		}
	}

	@Override
	protected void populateSystemLog(EntityBeanObject resultJSON, EntityOperation operation, Map<String, FieldDiff> fieldDiff) {
		if (!operation.equals(EntityOperation.UPDATE)) {
			super.populateSystemLog(resultJSON, operation, fieldDiff);
		}
	}

	@Override
	protected HashMap<String, String> getSysLogInfo(EntityBeanObject resultJSON, EntityOperation operation, Map<String, FieldDiff> fieldDiff) {
		if (resultJSON == null) {
			return null;
		}
		List<Field> partialFields = EntityFields.getPartialFields(this.entity);
		int size = partialFields.size();
		StringBuilder msg = new StringBuilder();
		for (int i = 0; i < size; i++) {
			Field field = partialFields.get(i);
			String fieldName = field.getName();
			String columnName = field.getColumnName();
			if (resultJSON.has(fieldName)) {
				if (columnName.equals("TASKID")) {
					msg.append("TaskID : " + resultJSON.getLong(fieldName) + " ");
				} else {
					msg.append(columnName.substring(0, 1).toUpperCase()).append(columnName.substring(1).toLowerCase()).append(" : ").append(resultJSON.optString(fieldName));
				}
				if (i != size - 1) {
					msg.append(", ");
				}
			}
		}
		HashMap<String, String> sysLogInfo = new HashMap<>();
		sysLogInfo.put("module", this.entity.getSysLogModule().toUpperCase());
		sysLogInfo.put("message", msg.toString());
		return sysLogInfo;
	}

	/**
	 * Replaces any criteria already on the query with the all-tasks list criteria plus the
	 * request, release and change trash criteria.
	 */
	@Override
	public void applyScopingRulesForSelectQuery(SelectQuery query, APIRequest apiRequest) throws Exception {
		Criteria criteria = TaskScopeUtils.getInstance().getTaskListCriteria("HomeAllTasks", null, null);
		criteria = TaskScopeUtils.getInstance().addRequestTrashCriteria(criteria);
		criteria = TaskScopeUtils.getInstance().addReleaseTrashCriteria(criteria);
		criteria = TaskScopeUtils.getInstance().addChangeTrashCriteria(criteria);
		query.setCriteria(criteria);
	}

	/**
	 * Returns null, meaning no extra restriction, for SDAdmin users, when scoping is off, or when
	 * the user has none of ViewScopedReq, ViewQueueReq or ViewAssociatedSiteData. Otherwise it
	 * returns a criteria on OWNERID with the current user's id.
	 */
	public Criteria generalTaskCriteria() throws Exception {
		Credential cred = AuthUtil.getUserCredential();
		List roles = cred.getRoles();
		if (roles.contains("SDAdmin")) {
			return null;
		}
		Criteria scopeCriteria = new Criteria(Column.getColumn("TaskDetails", "OWNERID"), cred.getUserId(), 0);
		boolean scopingEnabled = TaskScopeUtils.getInstance().checkIfTaskScopingEnabled();
		if (scopingEnabled && (roles.contains("ViewScopedReq") || roles.contains("ViewQueueReq") || roles.contains("ViewAssociatedSiteData"))) {
			return scopeCriteria;
		}
		return null;
	}

	// Fetches the page of task ids through a reduced sub query, then restricts the main query to those ids
	protected SelectQuery modifyListQuery(ListInfo input, SelectQuery query, APIRequest apiRequest) throws Exception {
		// These criteria are replaced further down, so they are stored first under the key that
		// getTotalCount reads back.
		apiRequest.setTransientValue("subQueryForRangeRemoval", query.getCriteria());
		// Joins to these tables are left out of the id sub query; every other join of the main
		// query is copied along with its criteria and sort columns.
		ArrayList tableList = new ArrayList(Arrays.asList("WorkOrderToTaskDetails", "WorkOrder", "ProblemToTaskDetails", "Problem", "ChangeToTaskDetails", "ChangeDetails", "ReleaseToTasks", "ReleaseDetails", "TaskDescription", "ProjectDetails", "MilestoneDetails"));
		SelectQuery subQuery = new SelectQueryImpl(new Table("TaskDetails"));
		subQuery.addSelectColumn(new Column("TaskDetails", "TASKID"));
		List<Join> joins = query.getJoins();
		Iterator<Join> iterator = joins.iterator();
		while (iterator.hasNext()) {
			Join join = iterator.next();
			if (!tableList.contains(join.getReferencedTableName())) {
				subQuery.addJoin(join);
			}
		}
		subQuery.setCriteria(query.getCriteria());
		subQuery.addSortColumns(query.getSortColumns());
		// The sub query reads the requested page plus one row, for example Range(51, 26) for start
		// index 51 and row count 25.
		subQuery.setRange(new Range(input.getStartIndex(), input.getRowCount() + 1));
		// The main query is already limited to the fetched ids, so its own paging restarts at
		// index 1.
		input.setStartIndex(1);
		Map<Long, Object[]> resultObj = DButilities.getInstance().executeAndGetValueFromDB(subQuery, "TASKID");
		resultObj.remove(0L);
		ArrayList taskIds = new ArrayList(resultObj.keySet());
		// The main query keeps its joins and sort columns, but its criteria now match only the
		// collected task ids.
		query.setCriteria(new Criteria(Column.getColumn("TaskDetails", "TASKID"), taskIds.toArray(), 8));
		return query;
	}

	// Counts against the criteria saved before the list query was narrowed to one page of ids
	@Override
	public long getTotalCount(SelectQuery qry) throws SDPAPIException {
		APIRequest apiRequest = APIContext.getAPIRequest();
		if (apiRequest != null) {
			// Outside an API request, the query is counted with the criteria it already has.
			qry.setCriteria((Criteria) apiRequest.getTransientValue("subQueryForRangeRemoval"));
		}
		return super.getTotalCount(qry);
	}
}
