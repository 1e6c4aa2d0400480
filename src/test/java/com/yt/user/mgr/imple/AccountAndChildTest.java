/*
 * Calls the user and child managers directly against the base class's server. login asserts
 * success and returns the user bean, whose id and session the child calls need. The password test
 * resets the password by mobile number and then sets it back to 123456, which the other tests
 * depend on. The child test adds a child, lists, removes and lists again, so each count follows
 * from the step before.
 */
package com.yt.user.mgr.imple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;

import com.normevo.common.base.ResultRetCode;
import com.normevo.common.exception.PropertyErrorException;
import com.yt.function.mgr.imple.ChildMgrImple;
import com.yt.user.form.ChildInfoBean;
import com.yt.user.form.UserInfoBean;

import standin.WithStandInServer;

public class AccountAndChildTest extends WithStandInServer {
	private final UserMgrImple userMgr = new UserMgrImple(null);
	private final ChildMgrImple childMgr = new ChildMgrImple(null);

	private UserInfoBean login(String account, String password) throws Exception {
		ResultRetCode r = userMgr.userLogin(account, password);
		assertEquals(r.getRetDesc(), 0, r.getRetCode());
		return (UserInfoBean) r.getObj();
	}

	@Test
	public void loginChecksThePassword() throws Exception {
		UserInfoBean user = login("parent01", "123456");
		assertEquals(1, user.getUserId());
		assertNotNull(user.getSessionId());
		ResultRetCode wrong = userMgr.userLogin("parent01", "654321");
		assertNotEquals(0, wrong.getRetCode());
		assertEquals("用户名或密码错误", wrong.getRetDesc());
		// A wrong password gives a nonzero code, a reason and no payload.
		assertNull(wrong.getObj());
	}

	@Test
	public void resetPasswordIsWhatTheNextLoginNeeds() throws Exception {
		// A check code is requested before setNewPassword. The reset then makes the mobile number
		// log in with the new password, while the old password no longer works for the account.
		assertEquals(0, userMgr.getCheckCode("13800138000").getRetCode());
		assertEquals(0, userMgr.setNewPassword("13800138000", "abc12345").getRetCode());
		assertNotEquals(0, userMgr.userLogin("parent01", "123456").getRetCode());
		login("13800138000", "abc12345");
		// Sets the password back without assertions, so other tests can still log in with 123456.
		userMgr.getCheckCode("13800138000");
		userMgr.setNewPassword("13800138000", "123456");
	}

	@SuppressWarnings("unchecked")
	@Test
	public void childAddedListedRemoved() throws Exception {
		UserInfoBean user = login("parent01", "123456");
		int id = user.getUserId();
		String session = user.getSessionId();
		ResultRetCode added = (ResultRetCode) childMgr.addChild(id, "stu103", "王小红", "3", session);
		assertEquals(added.getRetDesc(), 0, added.getRetCode());
		// The payload is a string, compared as it stands.
		assertEquals("333333", added.getObj());
		List<ChildInfoBean> children = (List<ChildInfoBean>) ((ResultRetCode) childMgr.getChildList(id, session)).getObj();
		assertEquals(3, children.size());
		// The new child comes last, at index 2 of three, and reports its class.
		assertEquals("三年级(2)班", children.get(2).getclassName());
		assertEquals(0, childMgr.removeChild(id, 103, session).getRetCode());
		children = (List<ChildInfoBean>) ((ResultRetCode) childMgr.getChildList(id, session)).getObj();
		assertEquals(2, children.size());
		// A session id the server never issued is refused with a nonzero code.
		assertNotEquals(0, childMgr.getChildList(id, "no-session").getRetCode());
	}

	/**
	 * An empty account makes userLogin throw PropertyErrorException rather than return a refusal
	 * code.
	 */
	@Test(expected = PropertyErrorException.class)
	public void emptyArgumentRefusedBeforeAnyRequest() throws Exception {
		userMgr.userLogin("", "123456");
	}
}
