/*
 * Wraps one family of remote calls about repeat homework behind the RepeatMgr interface, turning
 * Java arguments into a JSON request and the JSON reply into a ResultRetCode. Each method follows
 * the same path: check arguments, fill a JSONObject, call the shared WebserviceFacade with a fixed
 * action name, then read "code", "desc" and "object" from the reply. List results are mapped bean
 * by bean with Jackson, and the first two methods group them into a map keyed by the reply's
 * object keys. A null reply becomes code 1001, and any exception inside the request step is
 * rethrown as UnKnowErrorException.
 */
package com.yt.function.mgr.imple;

import android.content.Context;

import com.normevo.common.base.ResultRetCode;
import com.normevo.common.base.RetCode;
import com.normevo.common.exception.PropertyErrorException;
import com.normevo.common.exception.UnKnowErrorException;
import com.normevo.common.utils.StringUtils;
import com.normevo.module.network.service.WebserviceFacade;
import com.yt.function.form.ClientApps;
import com.yt.function.form.NewRepeatHomeworkBean;
import com.yt.function.form.RepeatHomeWorkBean;
import com.yt.function.form.RepeatHomeWorkResultBean;
import com.yt.function.mgr.RepeatMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no state besides the facade, so every method is a single independent request and reply
 * with no required call order.
 */
public class RepeatMgrImple implements RepeatMgr{

	/**
	 * Built once per instance from the Context passed to the constructor and reused by every
	 * method; each call differs only in the JSON body and the action name given to getResult.
	 */
	private WebserviceFacade webserviceFacade;
	
	public RepeatMgrImple(Context context) {
		super();
		this.webserviceFacade = new WebserviceFacade(context);
	}
	
	@Override
	public RetCode getRepeatHomeworkList(int userId, int classId, int type, int nowPage, int pageSize, String sessionId) throws UnKnowErrorException, PropertyErrorException {
		// Int arguments are turned into text before the check, so only sessionId can really be
		// null here; the exception is thrown before the try block, so it reaches the caller as
		// PropertyErrorException and is not wrapped.
		if(StringUtils.isNull(userId + "",classId + "", type + "", nowPage + "", pageSize + "", sessionId)){
			throw new PropertyErrorException("参数错误！");
		}
		// A new holder per call; fields not set below keep whatever defaults ResultRetCode gives
		// them.
		ResultRetCode resultRetCode = new ResultRetCode();
		try{
			//参数准备
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", userId);
			jsonObject.put("classId", classId);
			jsonObject.put("type", type);
			jsonObject.put("nowPage", nowPage);
			jsonObject.put("pageSize", pageSize);
			jsonObject.put("sessionId", sessionId);
			//进行网络请求
			JSONObject result = this.webserviceFacade.getResult(jsonObject, "FETCH_CHILD_REPEAT_HOMEWORK_LIST");
			//解析数据
			if(result != null){
				// The reply's code arrives as any JSON value and is parsed from its string form,
				// so a non-numeric code raises NumberFormatException, which the catch turns into
				// UnKnowErrorException.
				int retCode = Integer.parseInt(result.get("code").toString());
				String desc = result.get("desc").toString();
				// Zero is the only value treated as success; any other code is copied back to the
				// caller with the server's description.
				if(retCode==0){
					// The object is expected to be a JSON object whose keys name groups and whose
					// values are arrays; any other shape fails the cast and ends in
					// UnKnowErrorException.
					JSONObject repeatHomeworks = (JSONObject) result.get("object");
					Map<String,Object> paramMap = new HashMap<String, Object>();
					// Walks every key of the object and builds one list per key. For example
					// {"a":[x,y],"b":[z]} yields a map with "a" holding two beans and "b" holding
					// one. Key order is not kept, since the map is a HashMap.
					for (Iterator iterator = repeatHomeworks.keys(); iterator
							.hasNext();) {
						String date = iterator.next().toString();
						JSONArray repeatHomework = (JSONArray) repeatHomeworks.get(date);
						List<RepeatHomeWorkBean> repeatHomeworkList = new ArrayList<RepeatHomeWorkBean>();
						for (int i = 0; i < repeatHomework.length(); i++) {
							JSONObject homeworkObject = repeatHomework.getJSONObject(i);
							// A fresh ObjectMapper is made for each element; each element is
							// reserialized to text and read into the bean, so a field Jackson
							// cannot map fails the whole call.
							ObjectMapper objectMapper = new ObjectMapper();
							RepeatHomeWorkBean repeatHomeWorkBean = objectMapper.readValue(homeworkObject.toString(),RepeatHomeWorkBean.class);
							repeatHomeworkList.add(repeatHomeWorkBean);
						}
						paramMap.put(date, repeatHomeworkList);
					}
					// On success the code field is not set here, so the caller sees the holder's
					// default code rather than the server's zero.
					resultRetCode.setObj(paramMap);
					// The description slot carries the total page count, not the server's desc, so
					// callers must read paging from getRetDesc on success and the message only on
					// failure.
					resultRetCode.setRetDesc(result.get("totalPage").toString());
				}else{
					// On failure the object is left unset and only the code and message are
					// returned.
					resultRetCode.setRetCode(retCode);
					resultRetCode.setRetDesc(desc);
				}
			}else{
				// A null reply from the facade is reported as code 1001 with a fixed "server busy,
				// try again later" message rather than as an exception.
				resultRetCode.setRetCode(1001);
				resultRetCode.setRetDesc("服务器繁忙，请稍后再尝试!");
			}
		}catch (Exception e) {
			// Only the message survives; the original exception and its stack trace are not passed
			// on, and a null message yields an exception with no text.
			throw new UnKnowErrorException(e.getMessage());
		}
		return resultRetCode;
	}

	

	@Override
	public RetCode getRepeatHomeworkResultList(int userId, int nowPage, int pageSize, String sessionId) throws UnKnowErrorException,
			PropertyErrorException {
		// Same shape as the list call above, but without class or type filters and with result
		// beans instead of homework beans.
		if(StringUtils.isNull(userId + "",nowPage + "", pageSize + "", sessionId)){
			throw new PropertyErrorException("参数错误！");
		}
		ResultRetCode resultRetCode = new ResultRetCode();
		try{
			//参数准备
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", userId);
			jsonObject.put("nowPage", nowPage);
			jsonObject.put("pageSize", pageSize);
			jsonObject.put("sessionId", sessionId);
			//进行网络请求
			JSONObject result = this.webserviceFacade.getResult(jsonObject, "FETCH_CHILD_REPEAT_HOMEWORK_RESULT_LIST");
			//解析数据
			if(result != null){
				int retCode = Integer.parseInt(result.get("code").toString());
				String desc = result.get("desc").toString();
				// As before, success stores the grouped map and puts totalPage in the description
				// instead of desc.
				if(retCode==0){
					JSONObject repeatHomeworkResults = (JSONObject) result.get("object");
					Map<String,Object> paramMap = new HashMap<String, Object>();
					for (Iterator iterator = repeatHomeworkResults.keys(); iterator
							.hasNext();) {
						String date = iterator.next().toString();
						JSONArray repeatHomeworkResult = (JSONArray) repeatHomeworkResults.get(date);
						List<RepeatHomeWorkResultBean> repeatHomeworkResultList = new ArrayList<RepeatHomeWorkResultBean>();
						for (int i = 0; i < repeatHomeworkResult.length(); i++) {
							JSONObject homeworkObject = repeatHomeworkResult.getJSONObject(i);
							ObjectMapper objectMapper = new ObjectMapper();
							RepeatHomeWorkResultBean repeatHomeWorkResultBean = objectMapper.readValue(homeworkObject.toString(),RepeatHomeWorkResultBean.class);
							repeatHomeworkResultList.add(repeatHomeWorkResultBean);
						}
						paramMap.put(date, repeatHomeworkResultList);
					}
					resultRetCode.setObj(paramMap);
					// Reading totalPage with get throws when the key is missing, which turns a
					// success reply without paging into UnKnowErrorException.
					resultRetCode.setRetDesc(result.get("totalPage").toString());
				}else{
					resultRetCode.setRetCode(retCode);
					resultRetCode.setRetDesc(desc);
				}
			}else{
				resultRetCode.setRetCode(1001);
				resultRetCode.setRetDesc("服务器繁忙，请稍后再尝试!");
			}
		}catch (Exception e) {
			throw new UnKnowErrorException(e.getMessage());
		}
		return resultRetCode;
	}

	@Override
	public RetCode publishTenMinExcrise(String sessionId) throws UnKnowErrorException, PropertyErrorException {
		// The only input is the session, so the reply alone decides the list of apps.
		if(StringUtils.isNull(sessionId)){
			throw new PropertyErrorException("参数错误！");
		}
		ResultRetCode resultRetCode = new ResultRetCode();
		try{
			// Created before the request so that a success reply with an empty array still yields
			// an empty list rather than no object.
			List<ClientApps> clientApps = new ArrayList<ClientApps>();
			//参数准备
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("sessionId", sessionId);
			//进行网络请求
			JSONObject result = this.webserviceFacade.getResult(jsonObject, "PUBLISH_TEN_MIN_EXCRISE");
			//解析数据
			if(result != null){
				int retCode = Integer.parseInt(result.get("code").toString());
				String desc = result.get("desc").toString();
				// Unlike the first two methods, code and desc are copied for every reply,
				// including success, so getRetDesc holds the server's text here.
				resultRetCode.setRetCode(retCode);
				resultRetCode.setRetDesc(desc);
				if(retCode==0){
					// The object must be a JSON array of app records; each element is mapped to
					// ClientApps in order.
					JSONArray appList = (JSONArray) result.get("object");
					for (int i = 0; i < appList.length(); i++) {
						JSONObject app = appList.getJSONObject(i);
						ObjectMapper objectMapper = new ObjectMapper();
						ClientApps apps = objectMapper.readValue(app.toString(),ClientApps.class);
						clientApps.add(apps);
					}
					resultRetCode.setObj(clientApps);
				}
			}else{
				resultRetCode.setRetCode(1001);
				resultRetCode.setRetDesc("服务器繁忙，请稍后再尝试!");
			}
		}catch (Exception e) {
			throw new UnKnowErrorException(e.getMessage());
		}
		return resultRetCode;
	}

	@Override
	public RetCode publishRepeatHomeWork(int userId, String title, String hNames, String endDate, String unitId, 
			String classId, String appIds, String moreClassId, String sessionId) throws UnKnowErrorException, PropertyErrorException {
		// moreClassId is left out of this check, so callers may pass null for it while every other
		// argument is required.
		if(StringUtils.isNull(userId + "",title,hNames,endDate,unitId,classId,appIds,sessionId)){
			throw new PropertyErrorException("参数错误！");
		}
		ResultRetCode resultRetCode = new ResultRetCode();
		try{
			//参数准备
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", userId);
			jsonObject.put("title", title);
			jsonObject.put("hNames", hNames);
			jsonObject.put("endDate", endDate);
			jsonObject.put("unitId", unitId);
			jsonObject.put("classId", classId);
			jsonObject.put("appIds", appIds);
			// Sent as given even when null; how a null value is stored is up to JSONObject.put.
			jsonObject.put("moreClassId", moreClassId);
			jsonObject.put("sessionId", sessionId);
			//进行网络请求
			JSONObject result = this.webserviceFacade.getResult(jsonObject, "PUBLISH_REPEAT_HOMEWORK");
			//解析数据
			if(result != null){
				int retCode = Integer.parseInt(result.get("code").toString());
				String desc = result.get("desc").toString();
				// Publishing returns no object, so the caller learns the outcome only from the
				// code and description.
				resultRetCode.setRetCode(retCode);
				resultRetCode.setRetDesc(desc);
			}else{
				resultRetCode.setRetCode(1001);
				resultRetCode.setRetDesc("服务器繁忙，请稍后再尝试!");
			}
		}catch (Exception e) {
			throw new UnKnowErrorException(e.getMessage());
		}
		return resultRetCode;
	}

	@Override
	public RetCode getTeacherRepeatHomeWorkList(int userId, int grade,
			String publishDate, int nowPage, int pageSize, String sessionId) throws UnKnowErrorException, PropertyErrorException {
		// publishDate is not checked and is sent as given, so it can act as an optional filter.
		if(StringUtils.isNull(userId + "",grade + "",nowPage + "", pageSize + "", sessionId)){
			throw new PropertyErrorException("参数错误！");
		}
		ResultRetCode resultRetCode = new ResultRetCode();
		try{
			// An empty list is prepared up front; on a nonzero code it is never attached and the
			// object stays unset.
			List<NewRepeatHomeworkBean> repeatHomeworkBeans = new ArrayList<NewRepeatHomeworkBean>();
			//参数准备
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", userId);
			jsonObject.put("grade", grade);
			jsonObject.put("publishDate", publishDate);
			jsonObject.put("nowPage", nowPage);
			jsonObject.put("pageSize", pageSize);
			jsonObject.put("sessionId", sessionId);
			//进行网络请求
			JSONObject result = this.webserviceFacade.getResult(jsonObject, "FETCH_TEACHER_REPEAT_LIST");
			//解析数据
			if(result != null){
				int retCode = Integer.parseInt(result.get("code").toString());
				String desc = result.get("desc").toString();
				resultRetCode.setRetCode(retCode);
				resultRetCode.setRetDesc(desc);
				// Success maps each array element, in reply order, to NewRepeatHomeworkBean.
				if(retCode==0){
					JSONArray resultList = (JSONArray) result.get("object");
					for (int i = 0; i < resultList.length(); i++) {
						JSONObject object = resultList.getJSONObject(i);
						ObjectMapper objectMapper = new ObjectMapper();
						NewRepeatHomeworkBean repeatHomeworkBean = objectMapper.readValue(object.toString(), NewRepeatHomeworkBean.class);
						repeatHomeworkBeans.add(repeatHomeworkBean);
					}
					resultRetCode.setObj(repeatHomeworkBeans);
				}
			}else{
				resultRetCode.setRetCode(1001);
				resultRetCode.setRetDesc("服务器繁忙，请稍后再尝试!");
			}
		}catch (Exception e) {
			throw new UnKnowErrorException(e.getMessage());
		}
		return resultRetCode;
	}

	@Override
	public RetCode getClassRepeatHomeWorkList(String homeworkIds, int nowPage, int pageSize, String sessionId) throws UnKnowErrorException, PropertyErrorException {
		// homeworkIds is a single string, so any joining of several ids is the caller's job before
		// this call.
		if(StringUtils.isNull(homeworkIds,nowPage+"",pageSize+"",sessionId)){
			throw new PropertyErrorException("参数错误！");
		}
		ResultRetCode resultRetCode = new ResultRetCode();
		try{
			// Same bean type as the teacher list; the action name alone decides which server query
			// fills it.
			List<NewRepeatHomeworkBean> repeatHomeworkBeans = new ArrayList<NewRepeatHomeworkBean>();
			//参数准备
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("homeworkIds", homeworkIds);
			jsonObject.put("nowPage", nowPage);
			jsonObject.put("pageSize", pageSize);
			jsonObject.put("sessionId", sessionId);
			//进行网络请求
			JSONObject result = this.webserviceFacade.getResult(jsonObject, "FETCH_REPEAT_CLASS_LIST");
			//解析数据
			if(result != null){
				int retCode = Integer.parseInt(result.get("code").toString());
				String desc = result.get("desc").toString();
				resultRetCode.setRetCode(retCode);
				resultRetCode.setRetDesc(desc);
				if(retCode==0){
					JSONArray resultList = (JSONArray) result.get("object");
					for (int i = 0; i < resultList.length(); i++) {
						JSONObject object = resultList.getJSONObject(i);
						ObjectMapper objectMapper = new ObjectMapper();
						NewRepeatHomeworkBean repeatHomeworkBean = objectMapper.readValue(object.toString(), NewRepeatHomeworkBean.class);
						repeatHomeworkBeans.add(repeatHomeworkBean);
					}
					resultRetCode.setObj(repeatHomeworkBeans);
				}
			}else{
				resultRetCode.setRetCode(1001);
				resultRetCode.setRetDesc("服务器繁忙，请稍后再尝试!");
			}
		}catch (Exception e) {
			throw new UnKnowErrorException(e.getMessage());
		}
		return resultRetCode;
	}

	@Override
	public RetCode getStudentRepeatScoreList(String homeworkIds, String classIds, int nowPage, int pageSize, String sessionId) throws UnKnowErrorException,
			PropertyErrorException {
		// Both id strings, paging and session are required; the two id strings are sent unchanged.
		if(StringUtils.isNull(homeworkIds,classIds,nowPage+"",pageSize+"",sessionId)){
			throw new PropertyErrorException("参数错误！");
		}
		ResultRetCode resultRetCode = new ResultRetCode();
		try{
			// Score rows are read into NewRepeatHomeworkBean as well, so that bean must carry
			// every field this reply can hold or Jackson fails the call.
			List<NewRepeatHomeworkBean> repeatHomeworkBeans = new ArrayList<NewRepeatHomeworkBean>();
			//参数准备
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("homeworkIds", homeworkIds);
			jsonObject.put("classIds", classIds);
			jsonObject.put("nowPage", nowPage);
			jsonObject.put("pageSize", pageSize);
			jsonObject.put("sessionId", sessionId);
			//进行网络请求
			JSONObject result = this.webserviceFacade.getResult(jsonObject, "FETCH_REPEAT_STU_SCORE_LIST");
			//解析数据
			if(result != null){
				int retCode = Integer.parseInt(result.get("code").toString());
				String desc = result.get("desc").toString();
				resultRetCode.setRetCode(retCode);
				resultRetCode.setRetDesc(desc);
				if(retCode==0){
					JSONArray resultList = (JSONArray) result.get("object");
					for (int i = 0; i < resultList.length(); i++) {
						JSONObject object = resultList.getJSONObject(i);
						ObjectMapper objectMapper = new ObjectMapper();
						NewRepeatHomeworkBean repeatHomeworkBean = objectMapper.readValue(object.toString(), NewRepeatHomeworkBean.class);
						repeatHomeworkBeans.add(repeatHomeworkBean);
					}
					resultRetCode.setObj(repeatHomeworkBeans);
				}
			}else{
				resultRetCode.setRetCode(1001);
				resultRetCode.setRetDesc("服务器繁忙，请稍后再尝试!");
			}
		}catch (Exception e) {
			throw new UnKnowErrorException(e.getMessage());
		}
		return resultRetCode;
	}

	@Override
	public RetCode getNoCommitStudentName(String homeworkIds, String sessionId) throws UnKnowErrorException, PropertyErrorException {
		// Needs only the homework ids and the session; no paging, so the full list comes back in
		// one reply.
		if(StringUtils.isNull(homeworkIds,sessionId)){
			throw new PropertyErrorException("参数错误！");
		}
		ResultRetCode resultRetCode = new ResultRetCode();
		try{
			// Student rows are mapped into the same bean type used by the homework lists.
			List<NewRepeatHomeworkBean> repeatHomeworkBeans = new ArrayList<NewRepeatHomeworkBean>();
			//参数准备
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("homeworkIds", homeworkIds);
			jsonObject.put("sessionId", sessionId);
			//进行网络请求
			JSONObject result = this.webserviceFacade.getResult(jsonObject, "FETCH_NO_COMMIT_STU_LIST");
			//解析数据
			if(result != null){
				int retCode = Integer.parseInt(result.get("code").toString());
				String desc = result.get("desc").toString();
				resultRetCode.setRetCode(retCode);
				resultRetCode.setRetDesc(desc);
				if(retCode==0){
					JSONArray resultList = (JSONArray) result.get("object");
					for (int i = 0; i < resultList.length(); i++) {
						JSONObject object = resultList.getJSONObject(i);
						ObjectMapper objectMapper = new ObjectMapper();
						NewRepeatHomeworkBean repeatHomeworkBean = objectMapper.readValue(object.toString(), NewRepeatHomeworkBean.class);
						repeatHomeworkBeans.add(repeatHomeworkBean);
					}
					resultRetCode.setObj(repeatHomeworkBeans);
				}
			}else{
				resultRetCode.setRetCode(1001);
				resultRetCode.setRetDesc("服务器繁忙，请稍后再尝试!");
			}
		}catch (Exception e) {
			throw new UnKnowErrorException(e.getMessage());
		}
		return resultRetCode;
	}

	@Override
	public RetCode getNoCheckCount(String grades, String userId, String sessionId) throws UnKnowErrorException, PropertyErrorException {
		// All three arguments are strings here, including userId, so each one can fail the null
		// check.
		if(StringUtils.isNull(grades,userId,sessionId)){
			throw new PropertyErrorException("参数错误！");
		}
		ResultRetCode resultRetCode = new ResultRetCode();
		try{
			//参数准备
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("grades", grades);
			jsonObject.put("userId", userId);
			jsonObject.put("sessionId", sessionId);
			//进行网络请求
			JSONObject result = this.webserviceFacade.getResult(jsonObject, "FETCH_NO_CHECK_COUNT");
			//解析数据
			if(result != null){
				int retCode = Integer.parseInt(result.get("code").toString());
				String desc = result.get("desc").toString();
				resultRetCode.setRetCode(retCode);
				resultRetCode.setRetDesc(desc);
				if(retCode==0){
					// The count is cast straight to String, so a reply that sends it as a JSON
					// number fails with ClassCastException and ends as UnKnowErrorException.
					String count = (String) result.get("object");
					resultRetCode.setObj(count);
				}
			}else{
				resultRetCode.setRetCode(1001);
				resultRetCode.setRetDesc("服务器繁忙，请稍后再尝试!");
			}
		}catch (Exception e) {
			throw new UnKnowErrorException(e.getMessage());
		}
		return resultRetCode;
	}

	@Override
	public RetCode getRepeatWorkAppList(String homeworkIds, String classId, String sessionId) throws UnKnowErrorException, PropertyErrorException {
		// classId is a string here, unlike the int classId of the first method.
		if(StringUtils.isNull(homeworkIds,classId,sessionId)){
			throw new PropertyErrorException("参数错误！");
		}
		ResultRetCode resultRetCode = new ResultRetCode();
		try{
			// Filled only on a zero code; the order of beans follows the reply's array order.
			List<NewRepeatHomeworkBean> repeatHomeworkBeans = new ArrayList<NewRepeatHomeworkBean>();
			//参数准备
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("homeworkIds", homeworkIds);
			jsonObject.put("classId", classId);
			jsonObject.put("sessionId", sessionId);
			//进行网络请求
			JSONObject result = this.webserviceFacade.getResult(jsonObject, "FETCH_REPEAT_APP_LIST");
			//解析数据
			if(result != null){
				int retCode = Integer.parseInt(result.get("code").toString());
				String desc = result.get("desc").toString();
				resultRetCode.setRetCode(retCode);
				resultRetCode.setRetDesc(desc);
				if(retCode==0){
					JSONArray resultList = (JSONArray) result.get("object");
					for (int i = 0; i < resultList.length(); i++) {
						JSONObject object = resultList.getJSONObject(i);
						ObjectMapper objectMapper = new ObjectMapper();
						NewRepeatHomeworkBean repeatHomeworkBean = objectMapper.readValue(object.toString(), NewRepeatHomeworkBean.class);
						repeatHomeworkBeans.add(repeatHomeworkBean);
					}
					resultRetCode.setObj(repeatHomeworkBeans);
				}
			}else{
				resultRetCode.setRetCode(1001);
				resultRetCode.setRetDesc("服务器繁忙，请稍后再尝试!");
			}
		}catch (Exception e) {
			throw new UnKnowErrorException(e.getMessage());
		}
		return resultRetCode;
	}

	@Override
	public RetCode updateRepeatWorkState(String homeworkIds, String sessionId) throws UnKnowErrorException, PropertyErrorException {
		// Like publishing, this call changes server state and returns only a code and a
		// description.
		if(StringUtils.isNull(homeworkIds,sessionId)){
			throw new PropertyErrorException("参数错误！");
		}
		ResultRetCode resultRetCode = new ResultRetCode();
		try{
			//参数准备
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("homeworkIds", homeworkIds);
			jsonObject.put("sessionId", sessionId);
			//进行网络请求
			JSONObject result = this.webserviceFacade.getResult(jsonObject, "UPDATE_REPEAT_WORK_STATE");
			//解析数据
			if(result != null){
				// Code and description are copied whatever their value, so success and failure
				// both come back through the same two fields with no object.
				int retCode = Integer.parseInt(result.get("code").toString());
				String desc = result.get("desc").toString();
				resultRetCode.setRetCode(retCode);
				resultRetCode.setRetDesc(desc);
			}else{
				resultRetCode.setRetCode(1001);
				resultRetCode.setRetDesc("服务器繁忙，请稍后再尝试!");
			}
		}catch (Exception e) {
			throw new UnKnowErrorException(e.getMessage());
		}
		return resultRetCode;
	}

}
