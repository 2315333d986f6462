/*
 * Stand-in methods over the user store (table "users"): log in, register, and whether a login id
 * is taken.
 */
package stubserver;

import java.util.Map;

import static stubserver.Soap.fields;
import static stubserver.Soap.row;

class UserMethods {

	static void register(Map<String, StubServer.Method> m) {
		m.put("MI_Login", (req, store) -> {
			Map<String, String> u = store.find("users", "loginid", req.get("LOGINID"));
			if (u == null || !u.get("password").equals(req.get("PASSWORD"))) {
				throw new Soap.Fail("用户名或密码错误");
			}
			return "<UserInfo>" + fields(u, "loginid", "truename", "applyertype", "phone", "sfz") + "</UserInfo>";
		});
		m.put("MI_Regist", (req, store) -> {
			requireFree(store, req.get("LOGINID"));
			store.insert("users", row("loginid", req.get("LOGINID"), "password", req.get("PASSWORD"),
					"truename", req.get("TRUENAME"), "applyertype", req.get("APPLYERTYPE"),
					"phone", req.get("PHONE"), "sfz", req.get("SFZ")));
			return "";
		});
		m.put("UC_IsExistLoginID", (req, store) -> {
			requireFree(store, req.get("LOGINID"));
			return "<ItemList></ItemList>";
		});
	}

	/** Refuses a login id already taken. */
	static void requireFree(Store store, String loginid) throws Soap.Fail {
		if (store.find("users", "loginid", loginid) != null) {
			throw new Soap.Fail("该登录名已被注册");
		}
	}
}
