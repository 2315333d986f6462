/*
 * Stand-in methods for consultations and complaints: the department mailboxes (table "boxes", by
 * BoxGroup) and the letters sent to them ("letters"), and the questions users ask about items or
 * complain about ("consults", consulttype 21 consultation / 31 complaint; a row may hold an answer).
 */
package stubserver;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.Soap.el;
import static stubserver.Soap.fields;
import static stubserver.Soap.list;
import static stubserver.Soap.page;
import static stubserver.Soap.row;

class ConsultMethods {

	static void register(Map<String, StubServer.Method> m) {
		m.put("GetConsultantBox", (req, store) -> list("BoxList", "Box",
				store.where("boxes", r -> r.get("BoxGroup").equals(req.get("BoxGroup"))), "BoxName", "BoxGuid"));
		m.put("InsertBox", (req, store) -> {
			if (store.find("boxes", "BoxGuid", req.get("Boxguid")) == null) {
				throw new Soap.Fail("所选邮箱不存在");
			}
			store.insert("letters", row("Boxguid", req.get("Boxguid"), "Name", req.get("Name"), "Sex", req.get("Sex"),
					"Address", req.get("Address"), "Tel", req.get("Tel"), "Email", req.get("Email"),
					"Title", req.get("Title"), "Content", req.get("Content")));
			return "";
		});
		m.put("MI_ApplyConsult", (req, store) -> {
			if (store.find("users", "loginid", req.get("askerloginid")) == null) {
				throw new Soap.Fail("用户不存在");
			}
			store.insert("consults", row("RowGuid", Store.newGuid(), "askerloginid", req.get("askerloginid"),
					"consulttype", req.get("consulttype"), "consulttitle", req.get("consulttitle"),
					"QUESTION", req.get("question"), "ASKDATE", req.get("askdate"), "soruce", req.get("soruce"),
					"tousudx", req.get("tousudx"), "ISANSWER", "0", "ANSWER", "", "ANSWERDATE", ""));
			return "";
		});
		m.put("MI_GetMyConsultCount", (req, store) -> el("TotalZXNumCount", "" + mine(store, req.get("loginid"), "21").size())
				+ el("TotalTSNumCount", "" + mine(store, req.get("loginid"), "31").size()));
		m.put("MI_GetMyConsultList", (req, store) -> list("ItemList", "Item",
				page(mine(store, req.get("loginid"), req.get("consulttype")), req.getInt("CurrentPageIndex", 1),
						req.getInt("PageSize", 20)),
				"RowGuid", "QUESTION", "ANSWER", "ASKDATE", "ANSWERDATE", "ISANSWER"));
		m.put("MI_GetConsultDetail", (req, store) -> {
			Map<String, String> c = store.find("consults", "RowGuid", req.get("rowguid"));
			if (c == null) {
				throw new Soap.Fail("未找到该咨询");
			}
			return "<Consult>" + fields(c, "QUESTION", "ANSWER", "ASKDATE", "ISANSWER", "ANSWERDATE") + "</Consult>";
		});
	}

	/** The user's questions of that type, newest first. */
	static List<Map<String, String>> mine(Store store, String loginid, String type) {
		List<Map<String, String>> rows = store.where("consults",
				r -> r.get("askerloginid").equals(loginid) && r.get("consulttype").equals(type));
		rows.sort(Comparator.comparing((Map<String, String> r) -> r.get("ASKDATE")).reversed());
		return rows;
	}
}
