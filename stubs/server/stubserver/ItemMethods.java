/*
 * Stand-in methods over the item store: categories (taskclasses), departments (ous) and items
 * (tasks), shared by the service-guide screens and the indoor navigation (which sends "key").
 */
package stubserver;

import java.util.List;
import java.util.Map;

import static stubserver.Soap.el;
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
			return items(store, page(rows, req.getInt("CurrentPageIndex", 1), req.getInt("PageSize", 20)));
		});
	}

	/** <ItemList> of items with their department's name. */
	static String items(Store store, List<Map<String, String>> rows) {
		return list("ItemList", "Item", rows, r -> el("TaskGuid", r.get("TaskGuid"))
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
