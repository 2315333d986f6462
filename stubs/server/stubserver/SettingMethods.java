/*
 * Stand-in methods behind the settings: the data sync (MI_SynConfig: the mobile configuration
 * items and the server's time of the sync) and the question feedback store (MI_QuestionFeedback).
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import static stubserver.Soap.el;
import static stubserver.Soap.list;
import static stubserver.Soap.row;

class SettingMethods {

	static void register(Map<String, StubServer.Method> m) {
		m.put("MI_SynConfig", (req, store) ->
				el("SynTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
						+ list("ConfigList", "Config", store.rows("synconfig"), "ConfigName", "ConfigValue"));
		m.put("MI_QuestionFeedback", (req, store) -> {
			if (req.get("Content").trim().isEmpty()) {
				throw new Soap.Fail("反馈内容不能为空");
			}
			store.insert("feedbacks", row("LoginID", req.get("LoginID"), "Content", req.get("Content")));
			return "";
		});
	}
}
