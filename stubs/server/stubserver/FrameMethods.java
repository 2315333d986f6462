/*
 * Stand-in methods behind the framework's own screens and calls: single sign-on for another app,
 * the information list and detail, chat messages, schedules, and the main configuration XML.
 */
package stubserver;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.Soap.el;
import static stubserver.Soap.fields;
import static stubserver.Soap.list;
import static stubserver.Soap.page;
import static stubserver.Soap.row;

class FrameMethods {

	static void register(Map<String, StubServer.Method> m) {
		// Psw is the MD5 (32 lowercase hex) of the password
		m.put("SSOLogin", (req, store) -> {
			Map<String, String> u = store.find("users", "loginid", req.get("LoginId"));
			if (u == null || !md5(u.get("password")).equals(req.get("Psw"))) {
				throw new Soap.Fail("用户名或密码错误");
			}
			if (store.find("ssoapps", "app_key", req.get("app_key")) == null) {
				throw new Soap.Fail("该应用未获授权");
			}
			String token = Store.newGuid();
			store.insert("ssotokens", row("access_token", token, "loginid", u.get("loginid"), "app_key", req.get("app_key")));
			return el("access_token", token);
		});
		// newest first, KeyWord in the title
		m.put("WebInfo_GetView", (req, store) -> {
			List<Map<String, String>> rows = store.where("webinfos", r -> r.get("CategoryGuid").equals(req.get("CategoryGuid"))
					&& r.get("txtTitle").contains(req.get("KeyWord")));
			rows.sort(Comparator.comparing((Map<String, String> r) -> r.get("PostDate")).reversed());
			return list("InfoList", "Info", page(rows, req.getInt("CurrentPageIndex", 1), req.getInt("PageSize", 20)),
					"InfoGuid", "txtTitle", "PostDate", "PostUserName", "IsRead", "HasAttach", "FeedBackCount");
		});
		m.put("WebInfo_GetDetail", (req, store) -> {
			Map<String, String> r = store.find("webinfos", "InfoGuid", req.get("InfoGuid"));
			if (r == null) {
				throw new Soap.Fail("信息不存在");
			}
			r.put("IsRead", "1");
			return "<Info>" + fields(r, "InfoGuid", "txtTitle", "PostDate", "PostUserName")
					+ "<InfoContent><![CDATA[" + r.get("InfoContent") + "]]></InfoContent></Info>";
		});
		m.put("EIM_MessageSend", (req, store) -> {
			store.insert("eimmessages", row("FromUserGuid", req.get("FromUserGuid"), "ToUserGuid", req.get("ToUserGuid"),
					"Msg", req.get("Msg")));
			return "";
		});
		// the user's schedules that overlap FromDateTime..ToDateTime (yyyy-MM-dd), KeyWord in the subject
		m.put("Schedule_GetList", (req, store) -> list("ScheduleList", "Schedule",
				store.where("schedules", r -> r.get("UserGuid").equals(req.get("UserGuid"))
						&& r.get("Subject").contains(req.get("KeyWord"))
						&& r.get("FromDateTime").compareTo(req.get("ToDateTime")) <= 0
						&& r.get("ToDateTime").compareTo(req.get("FromDateTime")) >= 0),
				"ScheduleGuid", "Subject", "FromDateTime", "ToDateTime"));
	}

	/** The main configuration that LoadMainConfigTask reads: one module element per row. */
	static String mainConfigXml(Store store) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ list("modules", "module", store.rows("modules"), "name", "isDefault", "platform");
	}

	static String md5(String s) {
		try {
			byte[] b = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, b));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
