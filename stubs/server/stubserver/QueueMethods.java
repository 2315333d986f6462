/*
 * Stand-in methods of the queue screens: the halls' waiting counts, a hall's windows with the
 * numbers they handle and a queue number's place (tables lobbies, lobbyqueues, windows, queuenos:
 * State wait / call / pass), and the mail detail that a push message opens (table mails).
 */
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.Soap.el;
import static stubserver.Soap.list;

class QueueMethods {

	static void register(Map<String, StubServer.Method> m) {
		m.put("MI_WaitCount", (req, store) -> {
			List<Map<String, String>> halls = new ArrayList<>(store.rows("lobbies"));
			halls.sort(Comparator.comparing(h -> h.get("Lobby")));
			return list("WaitLineList", "WaitLine", halls, h -> el("LOBBYID", h.get("LobbyID"))
					+ el("LOBBYNAME", h.get("LobbyName")) + el("CNT", waitNum(store, h)) + el("LOBBY", h.get("Lobby")));
		});
		m.put("MI_WindowList_By_Lobbyid", (req, store) -> {
			Map<String, String> hall = store.find("lobbies", "LobbyID", req.get("lobbyid"));
			if (hall == null) {
				throw new Soap.Fail("没有找到该大厅");
			}
			String lobby = hall.get("LobbyID"), qno = req.get("qno").trim(), waitCount = "";
			List<Map<String, String>> windows = store.where("windows", w -> lobby.equals(w.get("LobbyID")));
			if (!qno.isEmpty()) {
				// with a number: only its window, and how many wait before it (-1 passed, 0 its turn or unknown)
				Map<String, String> no = null;
				int ahead = 0;
				for (Map<String, String> q : store.where("queuenos", q -> lobby.equals(q.get("LobbyID")))) {
					if (q.get("QNo").equalsIgnoreCase(qno)) {
						no = q;
						break;
					}
					if ("wait".equals(q.get("State"))) {
						ahead++;
					}
				}
				Map<String, String> mine = no;
				windows = mine == null ? new ArrayList<>() : store.where("windows", w -> w.get("WindowNO").equals(mine.get("WindowNO")));
				waitCount = mine == null || "call".equals(mine.get("State")) ? "0" : "pass".equals(mine.get("State")) ? "-1" : "" + ahead;
			}
			return el("WorkDate", queue(store, lobby).get("WorkDate")) + el("WaitNum", waitNum(store, hall))
					+ el("WaitCount", waitCount) + windowList(store, windows);
		});
		m.put("MI_WindowList_By_Qno", (req, store) -> {
			List<Map<String, String>> no = store.where("queuenos", q -> q.get("QNo").equalsIgnoreCase(req.get("qno").trim()));
			if (no.isEmpty()) {
				throw new Soap.Fail("排队号不存在");
			}
			return windowList(store, store.where("windows", w -> w.get("WindowNO").equals(no.get(0).get("WindowNO"))));
		});
		m.put("MI_GetMailDetail", (req, store) -> {
			Map<String, String> mail = store.find("mails", "MailGuid", req.get("MailGuid"));
			if (mail == null) {
				throw new Soap.Fail("该邮件不存在或已被删除");
			}
			return "<MailDetail>" + Soap.fields(mail, "MailGuid", "Title", "SendPerson", "ReceivePersons", "SendTime")
					+ "<Content><![CDATA[" + mail.get("Content") + "]]></Content></MailDetail>";
		});
	}

	static Map<String, String> queue(Store store, String lobbyId) {
		Map<String, String> q = store.find("lobbyqueues", "LobbyID", lobbyId);
		return q == null ? Soap.row("WorkDate", "", "QueueStatus", "暂未开放") : q;
	}

	/** The hall's waiting count, or its status text while it takes no numbers. */
	static String waitNum(Store store, Map<String, String> hall) {
		String status = queue(store, hall.get("LobbyID")).get("QueueStatus");
		if (!status.isEmpty()) {
			return status;
		}
		return "" + store.where("queuenos", q -> hall.get("LobbyID").equals(q.get("LobbyID")) && "wait".equals(q.get("State"))).size();
	}

	/** The windows with the number each is handling now. */
	static String windowList(Store store, List<Map<String, String>> windows) {
		return list("WindowList", "WindowInfo", windows, w -> {
			String handling = "";
			for (Map<String, String> q : store.where("queuenos", q -> "call".equals(q.get("State")) && w.get("WindowNO").equals(q.get("WindowNO")))) {
				handling = q.get("QNo");
			}
			return el("WindowNO", w.get("WindowNO")) + el("WindowName", w.get("WindowName")) + el("HandleNO", handling);
		});
	}
}
