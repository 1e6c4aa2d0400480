// Stand-in for the app's web service server, which cannot be had: account services (login, passwords, activation, personal data).
package standin.server;

import static standin.server.Service.num;
import static standin.server.Service.same;
import static standin.server.Service.str;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 账号服务：家长记录(parents)的属性与UserInfoBean一致，userPwd为登录密码
 */
public class AccountServices {

	public static void register(Map<String, Service> services) {
		services.put("PARENTS_LOGIN", AccountServices::login);
		services.put("LOGIN_OUT", AccountServices::loginOut);
		services.put("FETCH_TEST", AccountServices::test);
		services.put("FETCH_CHECKING_CODE", AccountServices::checkCode);
		services.put("UPDATE_NEW_PASSWORD", AccountServices::newPassword);
		services.put("FETCH_PASSWORD", AccountServices::fetchPassword);
		services.put("ACTIVATE_ACCOUNT", AccountServices::activate);
		services.put("ACTIVATE_ACCOUNT_BY_SERIAL", AccountServices::activateBySerial);
		services.put("MODIFY_PWD", AccountServices::modifyPwd);
		services.put("MODIFY_PARENT_PWD", AccountServices::modifyParentPwd);
		services.put("MODIFY_USER_INFO_NAME_SEX", AccountServices::modifyNameSex);
		services.put("MODIFY_USER_INFO_OTHER", AccountServices::modifyOther);
	}

	/** 账号或手机号为name的家长 */
	static Map<String, Object> parent(Store store, String name) {
		Map<String, Object> parent = store.find("parents", "account", name);
		return parent != null ? parent : store.find("parents", "mobile", name);
	}

	static Reply login(Map<String, Object> p, Store store) {
		Map<String, Object> parent = parent(store, str(p, "userAccount"));
		if (parent == null || !same(parent.get("userPwd"), str(p, "password"))) {
			return Reply.fail("用户名或密码错误");
		}
		Map<String, Object> user = new LinkedHashMap<String, Object>(parent);
		user.put("sessionId", store.newSession(parent.get("userId")));
		return Reply.ok("登录成功", user);
	}

	static Reply loginOut(Map<String, Object> p, Store store) {
		if (store.find("parents", "userId", str(p, "userId")) == null) {
			return Reply.fail("用户不存在");
		}
		store.endSessions(str(p, "userId"));
		return Reply.ok("退出成功", null);
	}

	static Reply test(Map<String, Object> p, Store store) {
		return store.sessionUser(p) == null ? Reply.noSession() : Reply.ok("连接正常", null);
	}

	/** 找回密码：给已注册的手机号发验证码，应答中带回验证码 */
	static Reply checkCode(Map<String, Object> p, Store store) {
		String mobile = str(p, "mobile");
		if (store.find("parents", "mobile", mobile) == null) {
			return Reply.fail("该手机号码未注册");
		}
		String code = store.digits(6);
		store.checkCodes.put(mobile, code);
		return Reply.ok("验证码已发送", code);
	}

	/** 找回密码：取过验证码的手机号(或账号)设置新密码 */
	static Reply newPassword(Map<String, Object> p, Store store) {
		Map<String, Object> parent = parent(store, str(p, "account"));
		if (parent == null) {
			return Reply.fail("用户不存在");
		}
		if (store.checkCodes.remove(String.valueOf(parent.get("mobile"))) == null) {
			return Reply.fail("请先获取验证码");
		}
		parent.put("userPwd", str(p, "newPassword"));
		return Reply.ok("密码设置成功", null);
	}

	/** 激活：给手机号发一个密码，应答中带回该密码 */
	static Reply fetchPassword(Map<String, Object> p, Store store) {
		String password = store.digits(6);
		store.sentPasswords.put(str(p, "mobile"), password);
		return Reply.ok("密码已发送", password);
	}

	/** 激活学生账号：孩子和家长(手机号为账号)的密码都设为短信发出的密码，孩子归入该家长 */
	static Reply activate(Map<String, Object> p, Store store) {
		if (!same(store.sentPasswords.get(str(p, "mobile")), str(p, "userPwd"))) {
			return Reply.fail("密码错误，请重新获取密码");
		}
		Map<String, Object> child = store.find("children", "account", str(p, "account"));
		if (child == null) {
			return Reply.fail("学生账号不存在");
		}
		if (!same(child.get("zhName"), str(p, "zhName"))) {
			return Reply.fail("学生姓名与账号不符");
		}
		if (!((List<?>) store.get("unactivated")).remove(str(p, "account"))) {
			return Reply.fail("该账号已激活");
		}
		child.put("password", str(p, "userPwd"));
		bind(store, activatedParent(p, store, child), child);
		return Reply.ok("激活成功", null);
	}

	/** 激活码激活：在激活码的班级里建学生账号，应答中带回生成的账号 */
	static Reply activateBySerial(Map<String, Object> p, Store store) {
		if (!same(store.sentPasswords.get(str(p, "mobile")), str(p, "userPwd"))) {
			return Reply.fail("密码错误，请重新获取密码");
		}
		Map<String, Object> child = ChildServices.childBySerial(store, str(p, "serial"), str(p, "zhName"), str(p, "userPwd"));
		if (child == null) {
			return Reply.fail("激活码无效或已使用");
		}
		bind(store, activatedParent(p, store, child), child);
		return Reply.ok("激活成功", child.get("account"));
	}

	private static Map<String, Object> activatedParent(Map<String, Object> p, Store store, Map<String, Object> child) {
		String mobile = str(p, "mobile");
		store.sentPasswords.remove(mobile);
		Map<String, Object> parent = store.find("parents", "mobile", mobile);
		if (parent == null) {
			parent = new LinkedHashMap<String, Object>();
			parent.put("userId", store.newId());
			parent.put("account", mobile);
			parent.put("zhName", str(p, "parName"));
			parent.put("userSex", "1");
			parent.put("userEmail", null);
			parent.put("mobile", mobile);
			parent.put("qq", null);
			parent.put("address", null);
			parent.put("schoolId", child.get("schoolId"));
			parent.put("sessionId", null);
			store.list("parents").add(parent);
		}
		parent.put("userPwd", str(p, "userPwd"));
		return parent;
	}

	static void bind(Store store, Map<String, Object> parent, Map<String, Object> child) {
		ChildServices.sons(store, parent).add(child.get("userId"));
	}

	/** 修改密码(家长或学生，按userId)：原密码须正确 */
	static Reply modifyPwd(Map<String, Object> p, Store store) {
		if (store.sessionUser(p) == null) {
			return Reply.noSession();
		}
		Map<String, Object> user = store.find("parents", "userId", num(p, "userId"));
		String key = "userPwd";
		if (user == null) {
			user = store.find("children", "userId", num(p, "userId"));
			key = "password";
		}
		if (user == null) {
			return Reply.fail("用户不存在");
		}
		if (!same(user.get(key), str(p, "oldPwd"))) {
			return Reply.fail("原密码不正确");
		}
		user.put(key, str(p, "newPwd"));
		return Reply.ok("密码修改成功", null);
	}

	/** 家长修改密码：mobile为登录用户的账号(或手机号) */
	static Reply modifyParentPwd(Map<String, Object> p, Store store) {
		Map<String, Object> user = store.sessionUser(p);
		if (user == null) {
			return Reply.noSession();
		}
		if (user != parent(store, str(p, "mobile"))) {
			return Reply.fail("账号与登录用户不符");
		}
		user.put("userPwd", str(p, "newPwd"));
		return Reply.ok("密码修改成功", null);
	}

	static Reply modifyNameSex(Map<String, Object> p, Store store) {
		Map<String, Object> user = store.sessionUser(p);
		if (user == null) {
			return Reply.noSession();
		}
		if (!same(user.get("userId"), num(p, "userId"))) {
			return Reply.fail("用户信息不符");
		}
		user.put("zhName", str(p, "userName"));
		user.put("userSex", str(p, "sex"));
		return Reply.ok("修改成功", null);
	}

	/** 单项修改：type 1邮箱 2手机 3QQ 4地址 5姓名 6性别 */
	static Reply modifyOther(Map<String, Object> p, Store store) {
		Map<String, Object> user = store.sessionUser(p);
		if (user == null) {
			return Reply.noSession();
		}
		if (!same(user.get("userId"), num(p, "userId"))) {
			return Reply.fail("用户信息不符");
		}
		String[] keys = { "userEmail", "mobile", "qq", "address", "zhName", "userSex" };
		int type = num(p, "type");
		if (type < 1 || type > keys.length) {
			return Reply.fail("修改类型错误");
		}
		user.put(keys[type - 1], str(p, "infomation"));
		return Reply.ok("修改成功", null);
	}
}
