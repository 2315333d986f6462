/*
 * Checks that Task_Schedule_GetList groups one user's schedules by day for a requested month. The
 * row inserted here spans a year boundary. The expected DateCount shows that days outside the
 * requested range are dropped, while the days of that schedule inside the range are still counted.
 * The result is a list whose first item is the status string "1" and whose third item is a map
 * holding DateCount and DateObject.
 */
package com.quaralia.androidmobile.v5.schedule;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.quaralia.AppTestCase;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.v5.application.ApplicationUtils;
import com.quaralia.androidmobile.v5.schedule.model.ServerRcModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.Soap;
import stubserver.StubServer;

public class ScheduleGetListTest extends AppTestCase {

	@Test
	public void monthListCountsTheUsersSchedulesPerDay() throws Exception {
		final List<Object> results = new ArrayList<Object>();
		EpointActivityBase5 caller = new EpointActivityBase5() {
			public void refreshMain(int taskId, Object obj) {
				results.add(obj);
			}

			public Context getContext() {
				return RuntimeEnvironment.getApplication();
			}
		};
		// This schedule runs over four days, and only the last two fall inside the month requested
		// below, so it adds one to each of the month's first two days.
		StubServer.store.insert("schedules", Soap.row("ScheduleGuid", "rc-6", "UserGuid", "user-zhangsan", "Subject", "跨年值班",
				"FromDateTime", "2026-12-30", "ToDateTime", "2027-01-02"));
		// Starts from the map ApplicationUtils.getPassMap builds for this context, then adds the
		// month range, an empty keyword and the user the count is limited to.
		HashMap<String, Object> params = ApplicationUtils.getPassMap(caller.getContext());
		params.put("FromDateTime", "2027-01-01");
		params.put("ToDateTime", "2027-01-31");
		params.put("KeyWord", "");
		params.put("userguid", "user-zhangsan");
		new Task_Schedule_GetList(caller, params, 1, false);
		waitForTasks();

		List<?> r = (List<?>) results.get(0);
		assertEquals("1", r.get(0));
		Map<?, ?> m = (Map<?, ?>) r.get(2);
		Map<String, Integer> expected = new HashMap<String, Integer>();
		expected.put("2027-01-01", 1); // from the year before
		expected.put("2027-01-02", 1);
		expected.put("2027-01-06", 2); // one day and the first of three days
		expected.put("2027-01-07", 1);
		expected.put("2027-01-08", 1);
		expected.put("2027-01-30", 1); // runs on into February
		expected.put("2027-01-31", 1);
		assertEquals(expected, m.get("DateCount"));
		// DateObject holds each day's schedule models. The one listed on the seventh ends on the
		// eighth, which is why both days carry a count of one.
		List<?> day = (List<?>) ((Map<?, ?>) m.get("DateObject")).get("2027-01-07");
		assertEquals("2027-01-08", ((ServerRcModel) day.get(0)).ToDateTime);
	}
}
