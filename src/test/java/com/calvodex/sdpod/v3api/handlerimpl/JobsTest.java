/*
 * Runs Example.main for a user id and checks its console output for expected lines, plus a few
 * direct handler calls.
 */
package com.calvodex.sdpod.v3api.handlerimpl;

import com.adventnet.persistence.*;
import com.calvodex.sdpod.v3api.*;
import com.calvodex.sdpod.v3api.entity.*;

import java.io.*;

import org.junit.*;

import static com.calvodex.sdpod.v3api.EntityOperation.*;
import static org.junit.Assert.*;

public class JobsTest {
	/**
	 * Buffers System.out for one run and restores it before asserting; the trailing newline stops
	 * the last expected line from matching the start of a longer one.
	 */
	private static void assertPrints(String userId, String lines) throws Exception {
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out));
		Example.main(new String[] {userId});
		System.setOut(console);
		assertTrue(out.toString().contains(lines + "\n"));
	}

	@Test
	public void changeTaskAccess() throws Exception {
		assertPrints("1", "change task 4 UPDATE: false");
		assertPrints("2", "change task 3 ADD: false");
		assertPrints("1", "change task 3 ADD: true");
		// Turns ChangeModule off in memory, then calls the handler directly, because another
		// Example run would reload the data.
		Database.getRow("Settings", "NAME", "ChangeModule").put("VALUE", false);
		assertFalse(new ChangeTaskHandler(Entity.CHANGE_TASK).isAuthorized(Example.authInfo(ADD, Entity.CHANGE, 1L), null, null, Example.request(Entity.CHANGE_TASK, ADD)));
	}

	@Test
	public void changeWorklogAccess() throws Exception {
		// Lines joined by newlines must be printed consecutively, as Example prints the change and
		// change-task worklog checks of one operation back to back.
		assertPrints("2", "worklog of change 2 UPDATE: false\nworklog of change task 4 UPDATE: false");
		assertPrints("2", "worklog of change task 3 UPDATE: true");
	}

	@Test
	public void generalTaskAccess() throws Exception {
		assertPrints("2", "worklogs of task 2: error 4002\nfetch task 2: error 4002\nworklogs of task 3: error 4007");
		assertPrints("3", "task list: true\nworklogs of task 1: false");
	}

	@Test
	public void fetchGeneralTask() throws Exception {
		assertPrints("2", "fetch task 3: error 4001 id");
		// Makes a TASK UPDATE the thread's current request before getEntityDO is called directly.
		Example.request(Entity.TASK, UPDATE);
		GeneralTaskHandler tasks = new GeneralTaskHandler(Entity.TASK);
		assertThrows(SDPAPIException.class, () -> tasks.getEntityDO(2L));
		assertFalse(tasks.getEntityDO(2L).isEmpty());
	}

	@Test
	public void allowedValues() throws Exception {
		assertPrints("2", "allowed site in resource_mgmt: [North]\nallowed group in list_view_filter: [Servers]");
		assertPrints("3", "allowed site in resource_mgmt: error 4011 site");
	}

	@Test
	public void listPageWithTotal() throws Exception {
		// Starts 1 and 3, with two rows each, split three tasks into [1, 2] and [3], while the
		// total stays 3 beyond the page.
		assertPrints("1", "page 1: [1, 2], total 3\npage 2: [3], total 3");
	}

	@Test
	public void systemLog() throws Exception {
		// The whole log must hold exactly these two messages after three populateSystemLog calls,
		// so one operation logs nothing.
		assertPrints("1", "system log: [TaskID : 7 , Title : Back up, TaskID : 7 , Title : Back up]");
	}
}
