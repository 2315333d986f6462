/*
 * Checks that LoadMainConfigTask fetches the main config XML from StubServer and stores it. It
 * hands the phone's home icons to the caller only when the config has changed. caller is an
 * anonymous EpointActivityBase5 whose refreshMain appends each result to results, so the size of
 * that list counts how many loads handed something back.
 */
package com.quaralia.androidmobile.v5.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quaralia.AppTestCase;
import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.v5.main.model.EpointMainConfigModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import stubserver.StubServer;

public class LoadMainConfigTaskTest extends AppTestCase {

	final List<Object> results = new ArrayList<Object>();
	EpointActivityBase5 caller = new EpointActivityBase5() {
		public void refreshMain(int taskId, Object obj) {
			results.add(obj);
		}

		public Context getContext() {
			return RuntimeEnvironment.getApplication();
		}
	};

	private void load() throws InterruptedException {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("configurl", "http://127.0.0.1:" + StubServer.PORT + "/mobileconfig/mainconfig.xml");
		// The constructed task is neither kept nor started here; the test relies on waitForTasks
		// to let its work finish before results is read.
		new LoadMainConfigTask(caller, params, 1);
		waitForTasks();
	}

	@Test
	public void newConfigIsStoredAndGivesThePhoneHomeIcons() throws Exception {
		load();
		assertTrue(DBFrameUtil.getConfigValue("Epoint_User_MainConfig").contains("<name>办事指南</name>"));
		// home icons for phones: isDefault 1, platform 1 or 3
		List<?> icons = (List<?>) results.get(0);
		assertEquals(2, icons.size());
		assertEquals("3", ((EpointMainConfigModel) icons.get(0)).platform);
		assertEquals("1", ((EpointMainConfigModel) icons.get(1)).platform);

		load(); // unchanged: nothing handed back
		assertEquals(1, results.size());

		// Setting isDefault to 1 on the fifth modules row changes the served config. The next load
		// is therefore handed back again, now with three icons instead of two.
		StubServer.store.rows("modules").get(4).put("isDefault", "1");
		load();
		assertEquals(3, ((List<?>) results.get(1)).size());
	}
}
