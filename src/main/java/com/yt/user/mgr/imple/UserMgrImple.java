/*
 * Wraps account and profile operations as remote service calls and turns each reply into a
 * return-code object. Every method follows the same path: check the required arguments, build a
 * JSONObject of named fields, and pass it to the shared WebserviceFacade's getResult along with a
 * fixed action name. The reply's "code" and "desc" are copied onto a ResultRetCode or
 * NormalRetCode, and some methods also keep "object" when the code is 0. A null reply becomes code
 * 1001 with a fixed message. Any exception raised inside the try block is rethrown as
 * UnKnowErrorException carrying only the original message.
 */
package com.yt.user.mgr.imple;

import android.content.Context;

import com.normevo.common.base.NormalRetCode;
import com.normevo.common.base.ResultRetCode;
import com.normevo.common.base.RetCode;
import com.normevo.common.exception.PropertyErrorException;
import com.normevo.common.exception.UnKnowErrorException;
import com.normevo.common.utils.StringUtils;
import com.normevo.module.network.service.WebserviceFacade;
import com.yt.user.form.UserInfoBean;
import com.yt.user.mgr.UserMgr;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

public class UserMgrImple implements UserMgr {
	/**
	 * Created once in the constructor from the caller's Context and used by every method, so all
	 * requests from one instance go through the same facade.
	 */
	private WebserviceFacade webserviceFacade;
	
	public UserMgrImple(Context context){
		webserviceFacade=new WebserviceFacade(context);
	}
	
	@Override
	public ResultRetCode userLogin(String account, String password) throws UnKnowErrorException, PropertyErrorException {
		// This check sits outside the try block, so PropertyErrorException reaches the caller as
		// itself rather than being wrapped as UnKnowErrorException.
		if(StringUtils.isNull(account,password)){
			throw new PropertyErrorException("参数错误!");
		}
		ResultRetCode result = new ResultRetCode();
		try {
			JSONObject loginJson = new JSONObject();
			loginJson.put("userAccount", account);
			loginJson.put("password", password);
			// If the reply lacks "code" or "desc", get throws JSONException, and if "code" is not
			// an integer string, parseInt throws NumberFormatException; the catch below turns
			// either one into UnKnowErrorException.
			JSONObject loginResult = webserviceFacade.getResult(loginJson,"PARENTS_LOGIN");
			if (loginResult != null) {
				int code = Integer.parseInt(loginResult.get("code").toString());
				String desc = loginResult.get("desc").toString();
				result.setRetCode(code);
				result.setRetDesc(desc);
				// Only a code of 0 fills the payload; for any other code the caller gets the
				// server's code and desc with no object set.
				if (code == 0) {
					ObjectMapper objectMapper = new ObjectMapper();
					// Jackson maps the "object" value, read as a JSON string, onto UserInfoBean; a
					// mapping failure also ends in UnKnowErrorException.
					UserInfoBean userInfoBean = objectMapper.readValue(loginResult.get("object").toString(),UserInfoBean.class);
					result.setObj(userInfoBean);
				}
			}else {
				// 1001 is the code this class uses for every null reply, so callers cannot tell it
				// apart from a server that itself returns 1001.
				result.setRetCode(1001);
				result.setRetDesc("服务器繁忙，请稍后再尝试!");
			}
			return result;
		} catch (Exception e) {
			throw new UnKnowErrorException(e.getMessage());
		}
	}

	@Override
	public ResultRetCode getCheckCode(String mobile) throws UnKnowErrorException, PropertyErrorException {
		if (StringUtils.isNull(mobile)) {
			throw new PropertyErrorException("参数错误！");
		}
		ResultRetCode result = new ResultRetCode();
		try {
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("mobile", mobile);
			JSONObject resultJson = webserviceFacade.getResult(paramsJson,"FETCH_CHECKING_CODE");
			if (resultJson!=null) {
				int code = Integer.parseInt(resultJson.get("code").toString());
				String desc = resultJson.get("desc").toString();
				result.setRetCode(code);
				result.setRetDesc(desc);
				if (code == 0) {
					// The payload is kept as the plain string form of "object", with no parsing.
					result.setObj(resultJson.get("object").toString());
				}
			}else {
				result.setRetCode(1001);
				result.setRetDesc("服务器繁忙，请稍后再尝试!");
			}
			return result;
		}catch (Exception e) {
			throw new UnKnowErrorException(e.getMessage());
		}
	}

	@Override
	public ResultRetCode setNewPassword(String account, String newPassword)	throws UnKnowErrorException, PropertyErrorException {
		if (StringUtils.isNull(account, newPassword)) {
			throw new PropertyErrorException("参数错误！");
		}
		ResultRetCode result = new ResultRetCode();
		try {
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("account", account);
			paramsJson.put("newPassword", newPassword);
			JSONObject resultJson = webserviceFacade.getResult(paramsJson,"UPDATE_NEW_PASSWORD");
			if (resultJson!=null) {
				int code = Integer.parseInt(resultJson.get("code").toString());
				String desc = resultJson.get("desc").toString();
				result.setRetCode(code);
				result.setRetDesc(desc);
			}else{
				result.setRetCode(1001);
				result.setRetDesc("服务器繁忙，请稍后再尝试!");
			}
			return result;
		}catch (Exception e) {
			throw new UnKnowErrorException(e.getMessage());
		}
	}
	

	@Override
	public ResultRetCode fetchPassword(String mobile)	throws UnKnowErrorException, PropertyErrorException {
		if (StringUtils.isNull(mobile)) {
			throw new PropertyErrorException("参数错误！");
		}
		ResultRetCode result = new ResultRetCode();
		try {
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("mobile", mobile);
			JSONObject resultJson = webserviceFacade.getResult(paramsJson,"FETCH_PASSWORD");
			if (resultJson!=null) {
				int code = Integer.parseInt(resultJson.get("code").toString());
				String desc = resultJson.get("desc").toString();
				result.setRetCode(code);
				result.setRetDesc(desc);
				if (code == 0) {
					// Like getCheckCode, the "object" value is stored as a raw string on success.
					result.setObj(resultJson.get("object").toString());
				}
			}else {
				result.setRetCode(1001);
				result.setRetDesc("服务器繁忙，请稍后再尝试!");
			}
			return result;
		}catch (Exception e) {
			throw new UnKnowErrorException(e.getMessage());
		}
	}

	@Override
	public ResultRetCode activateAccount(String stuAccount, String stuName,String parName, String parMobile, String password, String stuNo)throws UnKnowErrorException, PropertyErrorException {
		// parName and stuNo are not checked here; org.json's put with a null value removes the
		// key, so a null parName or stuNo means the field is simply absent from the request.
		if (StringUtils.isNull(stuAccount, stuName, parMobile, password)) {
			throw new PropertyErrorException("参数错误！");
		}
		ResultRetCode result = new ResultRetCode();
		try {
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("account", stuAccount);
			paramsJson.put("zhName", stuName);
			paramsJson.put("parName",parName);
			paramsJson.put("mobile",parMobile);
			paramsJson.put("userPwd",password);
			// activityType is always sent as the string "2" for this action.
			paramsJson.put("activityType","2");
			paramsJson.put("stuNo",stuNo);
			JSONObject resultJson = webserviceFacade.getResult(paramsJson,"ACTIVATE_ACCOUNT");
			if (resultJson!=null) {
				int code = Integer.parseInt(resultJson.get("code").toString());
				String desc = resultJson.get("desc").toString();
				result.setRetCode(code);
				result.setRetDesc(desc);
			}else{
				result.setRetCode(1001);
				result.setRetDesc("服务器繁忙，请稍后再尝试!");
			}
			return result;
		}catch (Exception e) {
			throw new UnKnowErrorException(e.getMessage());
		}
	}

	@Override
	public RetCode loginOut(int userId) throws UnKnowErrorException {
		RetCode retCode = new NormalRetCode();
		try {
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("userId", userId);
			// The loginIp and loginPort values are fixed and do not come from any argument or from
			// the device.
			paramsJson.put("loginIp","192.168.1.1");
			paramsJson.put("loginPort",8080);
			JSONObject resultJson = webserviceFacade.getResult(paramsJson,"LOGIN_OUT");
			if (resultJson!=null) {
				int code = Integer.parseInt(resultJson.get("code").toString());
				String desc = resultJson.get("desc").toString();
				retCode.setRetCode(code);
				retCode.setRetDesc(desc);
			}else{
				retCode.setRetCode(1001);
				// The null-reply message here differs from the one every other method uses, though
				// the code is still 1001.
				retCode.setRetDesc("服务器异常");
			}
			return retCode;
		}catch (Exception e) {
			throw new UnKnowErrorException(e.getMessage());
		}
	}

	@Override
	public RetCode modifySingerUserInfo(UserInfoBean userInfoBean, String type)throws PropertyErrorException, UnKnowErrorException {
		// type must be numeric text; a non-numeric value passes this check but fails at parseInt
		// inside the try, and so surfaces as UnKnowErrorException.
		if (userInfoBean==null||StringUtils.isNull(type)) {
			throw new PropertyErrorException("参数错误!");
		}
		RetCode retCode = new NormalRetCode();
		try {
			int _type = Integer.parseInt(type);
			String content="";
			// type selects which bean field becomes "infomation": for example, "3" sends getQq()
			// and "6" sends getUserSex(). Any other number leaves content as the empty string, and
			// the request is still sent.
			switch (_type) {
			case 1:
				content = userInfoBean.getUserEmail();
				break;
			case 2:
				content = userInfoBean.getMobile();
				break;
			case 3:
				content = userInfoBean.getQq();
				break;
			case 4:
				content = userInfoBean.getAddress();
				break;
			case 5:
				content = userInfoBean.getZhName();
				break;
			case 6:
				content = userInfoBean.getUserSex();
				break;
			default:
				break;
			}
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("sessionId", userInfoBean.getSessionId());
			// userId is sent as a string here (getUserId() plus an empty string), whereas
			// modifyUserInformation puts the getUserId() value in directly.
			paramsJson.put("userId",userInfoBean.getUserId()+"");
			paramsJson.put("infomation", content);
			// The original type string is sent, not the parsed int, so the server receives the
			// caller's text exactly as given.
			paramsJson.put("type", type);
			JSONObject resutlJson = webserviceFacade.getResult(paramsJson,"MODIFY_USER_INFO_OTHER");
			if (resutlJson!=null) {
				int code = Integer.parseInt(resutlJson.get("code").toString());
				String desc = resutlJson.get("desc").toString();
				retCode.setRetCode(code);
				retCode.setRetDesc(desc);
			}else{
				retCode.setRetCode(1001);
				retCode.setRetDesc("服务器繁忙，请稍后再尝试!");
			}
			return retCode;
		}catch (Exception e) {
			throw new UnKnowErrorException(e.getMessage());
		}
	}

	@Override
	public RetCode modifyUserPwd(String sessionId, String userId, String oldPwd,String newPwd) throws PropertyErrorException, UnKnowErrorException {
		if (StringUtils.isNull(sessionId, userId, oldPwd, newPwd)) {
			throw new PropertyErrorException("参数错误!");
		}
		RetCode retCode = new NormalRetCode();
		try {
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("sessionId", sessionId);
			paramsJson.put("userId", userId);
			paramsJson.put("oldPwd", oldPwd);
			paramsJson.put("newPwd",newPwd);
			JSONObject resutlJson = webserviceFacade.getResult(paramsJson,"MODIFY_PWD");
			if (resutlJson!=null) {
				int code = Integer.parseInt(resutlJson.get("code").toString());
				String desc = resutlJson.get("desc").toString();
				retCode.setRetCode(code);
				retCode.setRetDesc(desc);
			}else{
				retCode.setRetCode(1001);
				retCode.setRetDesc("服务器繁忙，请稍后再尝试!");
			}
			return retCode;
		}catch (Exception e) {
			throw new UnKnowErrorException(e.getMessage());
		}
	}

	@Override
	public RetCode modifyUserInformation(UserInfoBean userInfoBean)	throws PropertyErrorException, UnKnowErrorException {
		// Only zhName and userSex are checked; sessionId and userId are sent as the bean holds
		// them.
		if (userInfoBean==null || StringUtils.isNull(userInfoBean.getZhName(), userInfoBean.getUserSex())) {
			throw new PropertyErrorException("参数错误!");
		}
		RetCode retCode = new NormalRetCode();
		try {
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("sessionId", userInfoBean.getSessionId());
			paramsJson.put("userId", userInfoBean.getUserId());
			paramsJson.put("userName",userInfoBean.getZhName());
			paramsJson.put("sex", userInfoBean.getUserSex());
			JSONObject resutlJson = webserviceFacade.getResult(paramsJson,"MODIFY_USER_INFO_NAME_SEX");
			if (resutlJson!=null) {
				int code = Integer.parseInt(resutlJson.get("code").toString());
				String desc = resutlJson.get("desc").toString();
				retCode.setRetCode(code);
				retCode.setRetDesc(desc);
			}else{
				retCode.setRetCode(1001);
				retCode.setRetDesc("服务器繁忙，请稍后再尝试!");
			}
			return retCode;
		}catch (Exception e) {
			throw new UnKnowErrorException(e.getMessage());
		}
	}

	@Override
	public RetCode activateAccountBySerial(String serial, String stuName,String parName, String parMobile, String password,String stuNo) throws UnKnowErrorException, PropertyErrorException {
		if (StringUtils.isNull(serial, stuName, parMobile, password)) {
			throw new PropertyErrorException("参数错误!");
		}
		// Unlike the other methods declared to return RetCode, this one builds a ResultRetCode, so
		// on code 0 the returned object also carries the reply's "object" as a string.
		ResultRetCode retCode = new ResultRetCode();
		try {
			JSONObject paramsJson = new JSONObject();
			// No "account" field is sent; serial takes its place, and unlike activateAccount, no
			// activityType is included.
			paramsJson.put("zhName", stuName);
			paramsJson.put("parName", parName);
			paramsJson.put("mobile",parMobile);
			paramsJson.put("userPwd",password);
			paramsJson.put("serial", serial);
			paramsJson.put("stuNo",stuNo);
			JSONObject resultJson = webserviceFacade.getResult(paramsJson,"ACTIVATE_ACCOUNT_BY_SERIAL");
			if (resultJson!=null) {
				int code = Integer.parseInt(resultJson.get("code").toString());
				String desc = resultJson.get("desc").toString();
				retCode.setRetCode(code);
				retCode.setRetDesc(desc);
				if (code==0) {
					retCode.setObj(resultJson.get("object").toString());
				}
			}else{
				retCode.setRetCode(1001);
				retCode.setRetDesc("服务器繁忙，请稍后再尝试!");
			}
			return retCode;
		}catch (Exception e) {
			throw new UnKnowErrorException(e.getMessage());
		}
	}

	@Override
	public RetCode modifyParentPwd(String sessionId, String mobile, String newPwd) throws PropertyErrorException, UnKnowErrorException {
		// Unlike modifyUserPwd, no old password is taken; the request is identified by sessionId
		// and mobile.
		if (StringUtils.isNull(sessionId, mobile, newPwd)) {
			throw new PropertyErrorException("参数错误!");
		}
		RetCode retCode = new NormalRetCode();
		try {
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("sessionId", sessionId);
			paramsJson.put("mobile", mobile);
			paramsJson.put("newPwd", newPwd);
			JSONObject resutlJson = webserviceFacade.getResult(paramsJson,"MODIFY_PARENT_PWD");
			if (resutlJson!=null) {
				int code = Integer.parseInt(resutlJson.get("code").toString());
				String desc = resutlJson.get("desc").toString();
				retCode.setRetCode(code);
				retCode.setRetDesc(desc);
			}else{
				retCode.setRetCode(1001);
				retCode.setRetDesc("服务器繁忙，请稍后再尝试!");
			}
			return retCode;
		}catch (Exception e) {
			throw new UnKnowErrorException(e.getMessage());
		}
	}

	@Override
	public RetCode test(String sessionId) throws PropertyErrorException, UnKnowErrorException {
		if (StringUtils.isNull(sessionId)) {
			throw new PropertyErrorException("参数错误!");
		}
		RetCode retCode = new NormalRetCode();
		try {
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("sessionId", sessionId);
			// The reply is handled exactly as in the other no-payload methods: code and desc only,
			// with 1001 when nothing comes back.
			JSONObject resutlJson = webserviceFacade.getResult(paramsJson,"FETCH_TEST");
			if (resutlJson!=null) {
				int code = Integer.parseInt(resutlJson.get("code").toString());
				String desc = resutlJson.get("desc").toString();
				retCode.setRetCode(code);
				retCode.setRetDesc(desc);
			}else{
				retCode.setRetCode(1001);
				retCode.setRetDesc("服务器繁忙，请稍后再尝试!");
			}
			return retCode;
		}catch (Exception e) {
			throw new UnKnowErrorException(e.getMessage());
		}
	}
}
