/*
 * Stand-in methods of the indoor navigation (SQMobileSNDH): the halls (lobbies) by building, a
 * hall's floor image and reference points (positions), the hall of a department (through its
 * windows) or of an item, and the stored routes between two positions (routes, one row per point).
 */
package stubserver;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.Soap.el;
import static stubserver.Soap.list;

class NavMethods {

	static void register(Map<String, StubServer.Method> m) {
		// LobbyId: a building letter, or empty for all halls
		m.put("GetLobbyList", (req, store) -> list("userArea", "LobbyInfo",
				store.where("lobbies", r -> req.get("LobbyId").isEmpty() || req.get("LobbyId").equals(r.get("Building"))),
				"LobbyID", "Lobby", "LobbyName"));
		m.put("GetImageUrlByLobby", (req, store) -> {
			Map<String, String> lobby = store.find("lobbies", "LobbyID", req.get("lobbyname"));
			if (lobby == null) {
				throw new Soap.Fail("未找到该楼层");
			}
			return "<UserArea>" + el("Url", lobby.get("ImgUrl"))
					+ list("RP", "ReferencePosition", store.where("positions", r -> r.get("LobbyID").equals(lobby.get("LobbyID"))),
							r -> Soap.esc(r.get("Position")))
					+ "</UserArea>";
		});
		m.put("GetLobbyByDepart", (req, store) -> {
			Map<String, String> ou = store.find("ous", "OUName", req.get("ouname"));
			Map<String, String> window = ou == null ? null : store.find("windows", "OUGuid", ou.get("OUGuid"));
			if (window == null) {
				throw new Soap.Fail("未找到该部门的位置");
			}
			return el("userArea", window.get("LobbyID"));
		});
		m.put("GetLobbyByTaskName", (req, store) -> {
			Map<String, String> task = store.find("tasks", "TaskName", req.get("taskname"));
			if (task == null) {
				throw new Soap.Fail("未找到该事项的位置");
			}
			return el("userArea", task.get("LobbyID"));
		});
		m.put("GetLine", (req, store) -> {
			List<Map<String, String>> points = store.where("routes",
					r -> r.get("Begin").equals(req.get("begin")) && r.get("End").equals(req.get("end")));
			if (points.isEmpty()) {
				throw new Soap.Fail("暂无从" + req.get("begin") + "到" + req.get("end") + "的路线");
			}
			points.sort(Comparator.comparingInt(r -> Integer.parseInt(r.get("Seq"))));
			return list("UserArea", "Point", points, "content", "url");
		});
	}
}
