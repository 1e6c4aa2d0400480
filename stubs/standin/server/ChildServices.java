// Stand-in for the app's web service server, which cannot be had: child services (list, add, remove, proxy).
package standin.server;

import static standin.server.Service.num;
import static standin.server.Service.same;
import static standin.server.Service.str;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 孩子服务：孩子记录(children)的属性与ChildInfoBean一致；parentChildren为家长userId -> 孩子userId列表；
 * serials为激活码(用一次)，带班级信息
 */
public class ChildServices {

	public static void register(Map<String, Service> services) {
		services.put("FETCH_SON_LIST", ChildServices::list);
		services.put("ADD_SON", ChildServices::add);
		services.put("ADD_SON_BY_SERIAL", ChildServices::addBySerial);
		services.put("REMOVE_SON", ChildServices::remove);
		services.put("FETCH_IF_PROXY", ChildServices::ifProxy);
	}

	/** 家长的孩子userId列表 */
	@SuppressWarnings("unchecked")
	static List<Object> sons(Store store, Map<String, Object> parent) {
		Map<String, Object> parentChildren = store.map("parentChildren");
		String key = String.valueOf(parent.get("userId"));
		if (!(parentChildren.get(key) instanceof List)) {
			parentChildren.put(key, new ArrayList<Object>());
		}
		return (List<Object>) parentChildren.get(key);
	}

	/** 家长的孩子记录 */
	public static List<Map<String, Object>> children(Store store, Map<String, Object> parent) {
		List<Map<String, Object>> children = new ArrayList<Map<String, Object>>();
		for (Object id : sons(store, parent)) {
			Map<String, Object> child = store.find("children", "userId", id);
			if (child != null) {
				children.add(child);
			}
		}
		return children;
	}

	/** 用未用过的激活码在其班级建一个学生账号，激活码无效时为null */
	static Map<String, Object> childBySerial(Store store, String serial, String zhName, String password) {
		Map<String, Object> record = store.find("serials", "serial", serial);
		if (record == null || Boolean.TRUE.equals(record.get("used"))) {
			return null;
		}
		record.put("used", true);
		int userId = store.newId();
		Map<String, Object> child = new LinkedHashMap<String, Object>();
		child.put("userId", userId);
		child.put("account", "stu" + userId);
		child.put("password", password);
		child.put("type", 1);
		child.put("zhName", zhName);
		for (String key : new String[] { "nowIntegral", "totalIntegral", "nowPoint", "totalPoint" }) {
			child.put(key, 0);
		}
		child.put("picName", "head_default.png");
		child.put("picPath", "upload/head/");
		for (String key : new String[] { "schoolId", "schoolName", "classId", "className", "grade" }) {
			child.put(key, record.get(key));
		}
		child.put("vipCount", 0);
		child.put("vipStartTime", null);
		child.put("vipEndTime", "");
		child.put("actionDayTime", 0.0);
		child.put("actionWeekDayTime", 0.0);
		child.put("homeworkCount", 0);
		child.put("homeworkTotalCount", 0);
		child.put("ifProxy", 0);
		child.put("projectNo", 1);
		store.list("children").add(child);
		return child;
	}

	static Reply list(Map<String, Object> p, Store store) {
		Map<String, Object> user = store.sessionUser(p);
		if (user == null) {
			return Reply.noSession();
		}
		return Reply.ok("获取成功", children(store, user));
	}

	/** 按账号添加已激活的学生，应答中带回孩子的密码 */
	static Reply add(Map<String, Object> p, Store store) {
		Map<String, Object> user = store.sessionUser(p);
		if (user == null) {
			return Reply.noSession();
		}
		Map<String, Object> child = store.find("children", "account", str(p, "account"));
		if (child == null) {
			return Reply.fail("孩子账号不存在");
		}
		if (!same(child.get("zhName"), str(p, "zhName"))) {
			return Reply.fail("孩子姓名与账号不符");
		}
		if (((List<?>) store.get("unactivated")).contains(child.get("account"))) {
			return Reply.fail("该账号尚未激活，请先激活");
		}
		if (children(store, user).contains(child)) {
			return Reply.fail("该孩子已在您的孩子列表中");
		}
		AccountServices.bind(store, user, child);
		return Reply.ok("添加成功", child.get("password"));
	}

	/** 按激活码添加：新建学生账号，应答为"账号###密码" */
	static Reply addBySerial(Map<String, Object> p, Store store) {
		Map<String, Object> user = store.sessionUser(p);
		if (user == null) {
			return Reply.noSession();
		}
		Map<String, Object> child = childBySerial(store, str(p, "serial"), str(p, "zhName"), store.digits(6));
		if (child == null) {
			return Reply.fail("激活码无效或已使用");
		}
		AccountServices.bind(store, user, child);
		return Reply.ok("添加成功", child.get("account") + "###" + child.get("password"));
	}

	static Reply remove(Map<String, Object> p, Store store) {
		Map<String, Object> user = store.sessionUser(p);
		if (user == null) {
			return Reply.noSession();
		}
		List<Object> sons = sons(store, user);
		for (Object id : sons) {
			if (same(id, num(p, "sonId"))) {
				sons.remove(id);
				return Reply.ok("移除成功", null);
			}
		}
		return Reply.fail("该孩子不在您的孩子列表中");
	}

	/** 孩子(userId)是否开通代理服务：1是，0否 */
	static Reply ifProxy(Map<String, Object> p, Store store) {
		if (store.sessionUser(p) == null) {
			return Reply.noSession();
		}
		Map<String, Object> child = store.find("children", "userId", num(p, "userId"));
		if (child == null) {
			return Reply.fail("孩子不存在");
		}
		return Reply.ok("获取成功", child.get("ifProxy"));
	}
}
