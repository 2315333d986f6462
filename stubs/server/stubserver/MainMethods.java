/*
 * Stand-in methods behind the launcher and the main screen: hot services, online-service links,
 * locating the user by the device's MAC, error-log upload, and the update XML.
 */
package stubserver;

import java.util.Map;

import static stubserver.Soap.el;
import static stubserver.Soap.list;
import static stubserver.Soap.row;

class MainMethods {

	static void register(Map<String, StubServer.Method> m) {
		m.put("MI_TaskTypeListV2", (req, store) ->
				list("TaskTypeList", "TaskType", store.rows("hotservices"), "ItemName", "LinkUrl", "ItemValue", "ImgUrl"));
		m.put("MI_MainLinksV2", (req, store) ->
				list("MainLinkList", "MainLink", store.rows("mainlinks"), "ItemName", "LinkUrl"));
		m.put("GetApIpByMacIP", (req, store) -> {
			Map<String, String> ap = store.find("aps", "MacIp", req.get("MacIp"));
			if (ap == null) {
				return "<UserArea>" + el("GetLc", "0") + el("Reminder", "未能确定您的位置，请连接大厅的无线网络后重试") + "</UserArea>";
			}
			return "<UserArea>" + el("GetLc", "1") + el("Lc", ap.get("Lc")) + "</UserArea>";
		});
		m.put("MI_UploadErrLog", (req, store) -> {
			store.insert("errlogs", row("DeviceId", req.get("DeviceId"), "Version", req.get("Version"), "ErrLog", req.get("ErrLog")));
			return "";
		});
	}

	/** The update description that both Task_CheckUpdate read. */
	static String updateXml(Store store) {
		Map<String, String> u = store.rows("update").get(0);
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><update><info>"
				+ Soap.fields(u, "version", "updatetitle", "confirmtitle", "updateinfo", "updatetime", "must", "updateurl")
				+ "</info></update>";
	}
}
