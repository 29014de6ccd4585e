// Stand-in for the platform's task scoping.
package com.adventnet.servicedesk.tasks;

import com.adventnet.ds.query.*;
import com.adventnet.servicedesk.utils.*;

public class TaskScopeUtils {
	private static final TaskScopeUtils INSTANCE = new TaskScopeUtils();

	public static TaskScopeUtils getInstance() {
		return INSTANCE;
	}

	public Criteria getTaskListCriteria(String viewName, Object... filters) {
		return null;
	}

	public Criteria addRequestTrashCriteria(Criteria criteria) {
		return addTrashCriteria(criteria, "WorkOrder", "WORKORDERID", "WorkOrderToTaskDetails");
	}

	public Criteria addReleaseTrashCriteria(Criteria criteria) {
		return addTrashCriteria(criteria, "ReleaseDetails", "RELEASEID", "ReleaseToTasks");
	}

	public Criteria addChangeTrashCriteria(Criteria criteria) {
		return addTrashCriteria(criteria, "ChangeDetails", "CHANGEID", "ChangeToTaskDetails");
	}

	public boolean checkIfTaskScopingEnabled() {
		return HdServiceDeskUtil.getInstance().isModuleEnabled("TaskScoping");
	}

	private Criteria addTrashCriteria(Criteria criteria, String tableName, String idColumn, String linkTable) {
		SelectQuery trashedSq = new SelectQueryImpl(Table.getTable(tableName));
		trashedSq.addSelectColumn(Column.getColumn(tableName, idColumn));
		trashedSq.setCriteria(new Criteria(Column.getColumn(tableName, "TRASHED"), true, 0));
		SelectQuery linkSq = new SelectQueryImpl(Table.getTable(linkTable));
		linkSq.addSelectColumn(Column.getColumn(linkTable, "TASKID"));
		linkSq.setCriteria(new Criteria(Column.getColumn(linkTable, idColumn), new DerivedColumn(idColumn, trashedSq), 8));
		Criteria notLinked = new Criteria(Column.getColumn("TaskDetails", "TASKID"), new DerivedColumn("TASKID", linkSq), 9);
		return criteria != null ? criteria.and(notLinked) : notLinked;
	}
}
