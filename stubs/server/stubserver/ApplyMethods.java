/*
 * Stand-in methods for applying online and my applications: the item's materials, the project
 * store (projects) that MI_Apply fills, the uploaded files (attachfiles), my application list and
 * detail, the rating (evaluations) and the progress query by Flowsn and Status.
 */
package stubserver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Soap.el;
import static stubserver.Soap.fields;
import static stubserver.Soap.list;
import static stubserver.Soap.row;

class ApplyMethods {

	static void register(Map<String, StubServer.Method> m) {
		m.put("MI_InitProject", (req, store) -> {
			String guid = task(store, req.get("TaskGuid")).get("TaskGuid");
			return list("MatericalList", "Materical", store.where("materials", r -> guid.equals(r.get("TaskGuid"))),
					"MaterialGuid", "MatericalName", "NECESSITY");
		});
		m.put("MI_Apply", (req, store) -> {
			task(store, req.get("TaskGuid"));
			Map<String, String> p = row("ProjectGuid", req.get("PROJECTGUID"), "TaskGuid", req.get("TaskGuid"),
					"LoginID", req.get("LOGINID"));
			for (String c : new String[] { "APPLYERTYPE", "CERTTYPE", "CERTNUM", "APPLYERNAME", "ADDRESS", "LEGAL",
					"CONTACTPERSON", "CONTACTPHONE", "CONTACTMOBILE", "CONTACTFAX", "CONTACTPOSTCODE", "CONTACTEMAIL",
					"REMARK" }) {
				p.put(c, req.get(c));
			}
			Date now = new Date();
			synchronized (store) {
				p.put("Flowsn", new SimpleDateFormat("yyyyMMdd").format(now) + String.format("%04d", store.rows("projects").size() + 1));
				p.put("ApplyDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(now));
				p.put("Status", "已申报");
				p.put("BANJIEDATE", "");
				store.insert("projects", p);
			}
			return el("ProjectGuid", p.get("ProjectGuid")) + el("Flowsn", p.get("Flowsn"));
		});
		// 我的办件，新申报的在前
		StubServer.Method mine = (req, store) -> {
			List<Map<String, String>> rows = store.where("projects", r -> r.get("LoginID").equals(req.get("LoginID"))
					&& ItemMethods.contains(r.get("Flowsn"), req.get("FlowSN"))
					&& ItemMethods.matches(r.get("Status"), req.get("Status")));
			rows.sort(Comparator.comparing((Map<String, String> r) -> r.get("ApplyDate")).reversed());
			return list("ItemList", "Item", ItemMethods.paged(req, rows), r -> fields(r, "ApplyDate", "ProjectGuid", "PviGuid", "Status")
					+ el("ItemName", taskName(store, r)));
		};
		m.put("MI_GetMyApplyList", mine);
		m.put("MI_SerchMyApplyList", mine);
		m.put("MI_GetProjectDetail", (req, store) -> {
			Map<String, String> p = project(store, "ProjectGuid", req.get("projectguid"));
			Map<String, String> t = task(store, p.get("TaskGuid"));
			return "<Item>" + fields(p, "ApplyDate", "ProjectGuid", "PviGuid", "CERTNUM", "CERTTYPE", "APPLYERNAME",
					"CONTACTPERSON", "CONTACTPHONE", "CONTACTMOBILE", "CONTACTPOSTCODE", "CONTACTEMAIL", "CONTACTFAX",
					"ADDRESS", "BANJIEDATE", "REMARK", "Flowsn", "Status")
					+ fields(t, "TaskName", "Item_ID", "Task_Type", "PROMISE_DAY", "CONDITION", "CHARGE_FLAG", "IS_CERTIFICATE")
					+ el("OUNAME", store.find("ous", "OUGuid", t.get("OUGuid")).get("OUName"))
					+ el("APPLYERTYPE", "10".equals(p.get("APPLYERTYPE")) ? "企业" : "个人") + "</Item>";
		});
		m.put("MI_ApplyEvaluation", (req, store) -> {
			Map<String, String> p = project(store, "Flowsn", req.get("Flowsn"));
			store.insert("evaluations", row("Flowsn", p.get("Flowsn"), "Project_MYD", req.get("Project_MYD"),
					"PJ_Opnion", req.get("PJ_Opnion")));
			return "";
		});
		// 受理号查询；办事进度列表点选时送来的是该行的ProjectGuid
		m.put("MI_GetProjectDetail_By_Flowsn", (req, store) -> {
			Map<String, String> p = store.find("projects", "Flowsn", req.get("Flowsn"));
			if (p == null) {
				p = project(store, "ProjectGuid", req.get("Flowsn"));
			}
			return el("ProjectUrl", "http://127.0.0.1:" + StubServer.PORT + "/pages/bsjd.html?Flowsn=" + p.get("Flowsn"));
		});
		// 办事进度：Status 1 办理中，2 已办结
		m.put("MI_ProjectList", (req, store) -> list("ItemList", "Item", ItemMethods.paged(req, store.where("projects",
				r -> ItemMethods.matches(r.get("Flowsn"), req.get("FlowSN"))
						&& ItemMethods.contains(r.get("APPLYERNAME"), req.get("comname"))
						&& ItemMethods.matches(r.get("CONTACTMOBILE"), req.get("mobile"))
						&& req.get("Status").equals(r.get("BANJIEDATE").isEmpty() ? "1" : "2"))),
				r -> fields(r, "ProjectGuid", "PviGuid", "ApplyDate", "Status") + el("TaskName", taskName(store, r))));
	}

	/** UpdateAttachFile.aspx: the request body is one file of the project's material. */
	static String upload(String query, byte[] body, Store store) throws UnsupportedEncodingException {
		Map<String, String> q = new HashMap<>();
		for (String kv : query == null ? new String[0] : query.split("&")) {
			int i = kv.indexOf('=');
			q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
		if (store.find("projects", "ProjectGuid", q.get("ProjectGuid")) == null) {
			return "False";
		}
		store.insert("attachfiles", row("AttachGuid", q.get("AttachGuid"), "ProjectGuid", q.get("ProjectGuid"),
				"MaterialGuid", q.get("MatericalGuid"), "AttachName", q.get("AttachName"), "Length", String.valueOf(body.length)));
		return "True";
	}

	static Map<String, String> task(Store store, String taskGuid) throws Soap.Fail {
		Map<String, String> t = store.find("tasks", "TaskGuid", taskGuid);
		if (t == null) {
			throw new Soap.Fail("未找到该事项");
		}
		return t;
	}

	static String taskName(Store store, Map<String, String> project) {
		return store.find("tasks", "TaskGuid", project.get("TaskGuid")).get("TaskName");
	}

	static Map<String, String> project(Store store, String column, String value) throws Soap.Fail {
		Map<String, String> p = store.find("projects", column, value);
		if (p == null) {
			throw new Soap.Fail("未找到该办件");
		}
		return p;
	}
}
