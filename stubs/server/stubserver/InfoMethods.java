/*
 * Stand-in methods of the window phones (windows by hall and key, or by item category), the
 * policies and centre information (infocates: a tree by ParentNum; infos: one row per article,
 * 0-based pages), the user's messages (messages, keyed by loginid; IsRead "0"/"1") and the system
 * settings (sysconfig).
 */
package stubserver;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.Soap.el;
import static stubserver.Soap.fields;
import static stubserver.Soap.list;
import static stubserver.Soap.page;

class InfoMethods {

	static void register(Map<String, StubServer.Method> m) {
		// both forms: LobbyID and KEY (the hall list), or TypeID (the windows of a category's items)
		m.put("MI_GetWindowPhone", (req, store) -> {
			String lobby = req.get("LobbyID"), key = req.get("KEY"), type = req.get("TypeID");
			List<Map<String, String>> rows = store.where("windows", r -> (lobby.isEmpty() || lobby.equals(r.get("LobbyID")))
					&& r.get("WindowName").contains(key)
					&& (type.isEmpty() || !store.where("tasks", t -> type.equals(t.get("TypeID")) && t.get("OUGuid").equals(r.get("OUGuid"))).isEmpty()));
			return list("ItemList", "Item", page(rows, req.getInt("CurrentPageIndex", 1), req.getInt("PageSize", 20)),
					r -> el("ItemName", r.get("WindowName")) + el("TELNUM", r.get("TELNUM")));
		});
		m.put("GetSubCategory", (req, store) -> {
			if (store.find("infocates", "CateNum", req.get("catenum")) == null) {
				throw new Soap.Fail("未找到该栏目");
			}
			return list("CateList", "Cate", store.where("infocates", r -> req.get("catenum").equals(r.get("ParentNum"))),
					"CateName", "CateNum", "IsLeaf", "CateComment");
		});
		// CurrentPageIndex from 0; IsHeadNews "1" gives the head news only; Title narrows by title
		m.put("GetInfoList", (req, store) -> {
			if (store.find("infocates", "CateNum", req.get("CateNum")) == null) {
				throw new Soap.Fail("未找到该栏目");
			}
			List<Map<String, String>> rows = store.where("infos", r -> r.get("CateNum").equals(req.get("CateNum"))
					&& r.get("Title").contains(req.get("Title")) && (!req.get("IsHeadNews").equals("1") || r.get("IsHeadNews").equals("1")));
			rows.sort(Comparator.comparing((Map<String, String> r) -> r.get("InfoDate")).reversed());
			return list("InfoList", "Info", page(rows, req.getInt("CurrentPageIndex", 0) + 1, req.getInt("PageSize", 10)),
					"InfoID", "HeadNewsAttachGuid", "Title", "InfoDate", "IsAttach");
		});
		m.put("GetInfoDetail", (req, store) -> {
			Map<String, String> info = store.find("infos", "InfoID", req.get("InfoID"));
			if (info == null) {
				throw new Soap.Fail("未找到该信息");
			}
			return "<UserArea>" + el("title", info.get("Title")) + el("infodate", info.get("InfoDate"))
					+ "<infocontent><![CDATA[" + info.get("InfoContent") + "]]></infocontent>" + el("weburl", info.get("WebUrl"))
					+ "</UserArea>";
		});
		m.put("MI_GetMyMessageList", (req, store) -> {
			String loginid = user(req, store);
			List<Map<String, String>> rows = store.where("messages", r -> r.get("loginid").equals(loginid)
					&& ItemMethods.contains(r.get("Title"), req.get("KeyWord")));
			rows.sort(Comparator.comparing((Map<String, String> r) -> r.get("Date")).reversed());
			return list("InfoList", "Info", ItemMethods.paged(req, rows), "Guid", "Title", "Date", "Type");
		});
		m.put("MI_GetMyMessageCount", (req, store) -> {
			String loginid = user(req, store);
			return el("TotalNumCount", String.valueOf(store.where("messages",
					r -> r.get("loginid").equals(loginid) && r.get("IsRead").equals("0")).size()));
		});
		m.put("MI_GetMyMessageDetail", (req, store) -> "<UserArea>" + fields(message(req, store), "Title", "Date", "Content") + "</UserArea>");
		m.put("MI_SignMyMessage", (req, store) -> {
			message(req, store).put("IsRead", "1");
			return "";
		});
		m.put("Get_SysConfig", (req, store) -> {
			Map<String, String> c = store.find("sysconfig", "configname", req.get("configname"));
			if (c == null) {
				throw new Soap.Fail("未找到该配置项");
			}
			return list("ItemList", "Item", List.of(c), r -> el("ItemName", r.get("configname")) + el("ItemValue", r.get("configvalue")));
		});
	}

	/** The loginid whose password the request gives. */
	private static String user(Soap.Request req, Store store) throws Soap.Fail {
		Map<String, String> u = store.find("users", "loginid", req.get("LoginID"));
		if (u == null || !u.get("password").equals(req.get("PassWord"))) {
			throw new Soap.Fail("用户名或密码错误");
		}
		return u.get("loginid");
	}

	private static Map<String, String> message(Soap.Request req, Store store) throws Soap.Fail {
		Map<String, String> msg = store.find("messages", "Guid", req.get("rowguid"));
		if (msg == null) {
			throw new Soap.Fail("未找到该消息");
		}
		return msg;
	}
}
