/*
 * Stand-in methods over the item store: categories (taskclasses), departments (ous) and items
 * (tasks, with their materials and faqs), shared by the service-guide screens and the indoor
 * navigation (which sends "key").
 */
package stubserver;

import java.util.List;
import java.util.Map;

import static stubserver.Soap.el;
import static stubserver.Soap.fields;
import static stubserver.Soap.list;
import static stubserver.Soap.page;

class ItemMethods {

	static void register(Map<String, StubServer.Method> m) {
		m.put("MI_GetTaskClass", (req, store) -> list("TypeList", "Type",
				store.where("taskclasses", r -> matches(r.get("CategroyType"), req.get("CategroyType"))
						&& contains(r.get("TypeName"), req.get("key"))),
				"TypeName", "TypeID", "ImgUrl"));
		m.put("MI_GetTaskOUList", (req, store) -> list("notifyList", "OU",
				store.where("ous", r -> contains(r.get("OUName"), req.get("key"))), "OUName", "OUGuid"));
		m.put("MI_GetTaskListByClass", (req, store) -> {
			String type = req.get("categroytype");
			List<Map<String, String>> rows = store.where("tasks", r -> matches(r.get("TypeID"), req.get("TypeID"))
					&& (type.isEmpty() || type.equals(store.find("taskclasses", "TypeID", r.get("TypeID")).get("CategroyType")))
					&& contains(r.get("TaskName"), req.get("KeyWord") + req.get("key")));
			return items(store, paged(req, rows));
		});
		m.put("MI_GetTaskListByOU", (req, store) -> items(store, "notifyList",
				paged(req, store.where("tasks", r -> matches(r.get("OUGuid"), req.get("OUGuid"))))));
		m.put("MI_TaskList_By_TaskTypeGuid", (req, store) -> items(store, "TaskList",
				paged(req, store.where("tasks", r -> matches(r.get("TypeID"), req.get("TaskTypeGuid"))
						&& contains(r.get("TaskName"), req.get("Key"))))));
		m.put("MI_SerchTask", (req, store) -> items(store, "ItemList",
				paged(req, store.where("tasks", r -> contains(r.get("TaskName"), req.get("TaskName"))))));
		m.put("MI_GetTaskDetail", (req, store) -> {
			Map<String, String> t = store.find("tasks", "TaskGuid", req.get("TaskGuid"));
			if (t == null) {
				throw new Soap.Fail("未找到该事项");
			}
			String guid = t.get("TaskGuid");
			return "<TaskDetail>" + fields(t, "TaskGuid", "TaskName", "Item_ID", "PROMISE_DAY", "LINK_TEL", "CONDITION",
					"APPLYERTYPE", "WEBAPPLYTYPE", "NOAPPUP")
					+ el("OUName", store.find("ous", "OUGuid", t.get("OUGuid")).get("OUName"))
					+ list("MatericalList", "Materical", store.where("materials", r -> guid.equals(r.get("TaskGuid"))),
							"MaterialGuid", "MatericalName", "NECESSITY")
					+ list("TaskFAQList", "TaskFAQ", store.where("faqs", r -> guid.equals(r.get("TaskGuid"))),
							"Question", "Answer")
					+ "</TaskDetail>";
		});
	}

	static List<Map<String, String>> paged(Soap.Request req, List<Map<String, String>> rows) {
		return page(rows, req.getInt("CurrentPageIndex", 1), req.getInt("PageSize", 20));
	}

	/** <ItemList> (or listTag) of items with their department's name. */
	static String items(Store store, List<Map<String, String>> rows) {
		return items(store, "ItemList", rows);
	}

	static String items(Store store, String listTag, List<Map<String, String>> rows) {
		return list(listTag, "Item", rows, r -> el("TaskGuid", r.get("TaskGuid"))
				+ el("OUName", store.find("ous", "OUGuid", r.get("OUGuid")).get("OUName")) + el("TaskName", r.get("TaskName")));
	}

	/** An empty filter matches everything. */
	static boolean matches(String value, String filter) {
		return filter.isEmpty() || filter.equals(value);
	}

	static boolean contains(String value, String key) {
		return key.isEmpty() || (value != null && value.contains(key));
	}
}
