// Stand-in for the engine: runs each job for a user.
package com.calvodex.sdpod.v3api;

import com.adventnet.authentication.util.*;
import com.adventnet.ds.query.*;
import com.adventnet.persistence.*;
import com.calvodex.sdpod.v3api.bean.*;
import com.calvodex.sdpod.v3api.entity.*;
import com.calvodex.sdpod.v3api.handlerimpl.*;

import java.util.*;
import java.util.concurrent.*;

import static com.calvodex.sdpod.v3api.EntityOperation.*;

// A handler too, to reach the hooks that the engine calls
public class Example extends GeneralTaskHandler {
	private Example() {
		super(Entity.TASK);
	}

	public static void main(String[] args) throws Exception {
		Database.load("stubs/data.json");
		AuthUtil.signIn(Long.valueOf(args[0]));
		Example tasks = new Example();
		ChangeWorklogHandler worklogs = new ChangeWorklogHandler(Entity.WORKLOG);
		for (long[] task : new long[][] {{3, 1}, {4, 2}}) {
			for (EntityOperation op : EntityOperation.values()) {
				print("change task " + task[0] + " " + op, () -> new ChangeTaskHandler(Entity.CHANGE_TASK).isAuthorized(authInfo(op, Entity.CHANGE, task[1]), null, new EntityBeanObject("{\"id\": " + task[0] + "}"), request(Entity.CHANGE_TASK, op)));
				print("worklog of change " + task[1] + " " + op, () -> worklogs.isAuthorized(authInfo(op, Entity.CHANGE, task[1]), null, null, request(Entity.WORKLOG, op)));
				print("worklog of change task " + task[0] + " " + op, () -> worklogs.isAuthorized(authInfo(op, Entity.CHANGE_TASK, task[0]), null, null, request(Entity.WORKLOG, op)));
			}
		}
		AuthInfo listInfo = new AuthInfo();
		listInfo.isGetList = true;
		print("task list", () -> tasks.isAuthorized(listInfo, null, null, request(Entity.TASK, GET)));
		for (long id : new long[] {1, 2, 3}) {
			print("worklogs of task " + id, () -> tasks.isAuthorized(new AuthInfo(), null, new EntityBeanObject("{\"id\": " + id + "}"), request(Entity.WORKLOG, GET)));
			print("fetch task " + id, () -> tasks.getEntityDO(id).getRow("TaskDetails"));
		}
		for (String[] ask : new String[][] {{"site", "resource_mgmt", "SDOrganization"}, {"group", "list_view_filter", "SupportGroup"}}) {
			APIRequest request = request(Entity.TASK, GET);
			request.inputData = new APIRequest.InputData(ask[1]);
			print("allowed " + ask[0] + " in " + ask[1], () -> values(ask[2], tasks.modifyCriteriaForReferEntityAllowedValues(null, null, null, new Field(ask[0], null), null, null, null, request), "NAME"));
		}
		for (int page : new int[] {1, 2}) {
			APIRequest request = request(Entity.TASK, GET);
			SelectQuery query = new SelectQueryImpl(new Table("TaskDetails"));
			query.addSortColumns(List.of(Column.getColumn("TaskDetails", "TASKID")));
			tasks.applyScopingRulesForSelectQuery(query, request);
			ListInfo input = new ListInfo(page * 2 - 1, 2);
			tasks.modifyListQuery(input, query, request);
			query.setRange(new Range(input.getStartIndex(), input.getRowCount()));
			print("page " + page, () -> Database.select(query).stream().map(row -> row.get("TASKID")).toList() + ", total " + tasks.getTotalCount(query));
		}
		for (EntityOperation op : List.of(ADD, UPDATE, DELETE)) {
			tasks.populateSystemLog(new EntityBeanObject("{\"id\": 7, \"title\": \"Back up\"}"), op, null);
		}
		print("system log", () -> values("SystemLog", null, "MESSAGE"));
	}

	public static APIRequest request(Entity entity, EntityOperation operation) {
		APIRequest request = new APIRequest();
		request.entity = entity;
		request.operation = operation;
		request.userId = AuthUtil.getUserCredential().getUserId();
		request.requestPolicy.fromClient = true;
		APIContext.setAPIRequest(request);
		return request;
	}

	public static AuthInfo authInfo(EntityOperation operation, Entity parent, Long parentId) {
		AuthInfo info = new AuthInfo();
		info.originalEntityOperation = operation;
		info.parentInfo = new AuthInfo.ParentInfo(parent, parentId);
		return info;
	}

	private static List<Object> values(String tableName, Criteria criteria, String column) {
		SelectQuery query = new SelectQueryImpl(new Table(tableName));
		query.setCriteria(criteria);
		return Database.select(query).stream().map(row -> row.get(column)).toList();
	}

	private static void print(String label, Callable<Object> job) {
		try {
			System.out.println(label + ": " + job.call());
		} catch (Exception e) {
			System.out.println(label + ": error " + e.getMessage());
		}
	}
}
