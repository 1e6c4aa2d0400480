/*
 * Fetches homework, result and count data from a remote web service and hands each reply back as a
 * ResultRetCode. Each method checks its arguments with StringUtils.isNull, builds a JSON request,
 * and sends it through the shared WebserviceFacade with an action name. It then reads "code" and a
 * description key; when the code is 0 it maps the "object" payload with Jackson into form beans,
 * which come back as a list, a map of lists, a single bean or a string. A null reply becomes code
 * 1001 with a server-busy message. Any exception raised inside a try block is rethrown as
 * UnKnowErrorException carrying only its message.
 */
package com.yt.function.mgr.imple;

import android.content.Context;

import com.normevo.common.base.ResultRetCode;
import com.normevo.common.base.RetCode;
import com.normevo.common.exception.PropertyErrorException;
import com.normevo.common.exception.UnKnowErrorException;
import com.normevo.common.utils.StringUtils;
import com.normevo.module.network.service.WebserviceFacade;
import com.yt.function.form.HomeWorkBean;
import com.yt.function.form.HomeworkResultBean;
import com.yt.function.form.HomeworkResultListBean;
import com.yt.function.form.RepeatHomeWorkBean;
import com.yt.function.form.RepeatHomeWorkResultBean;
import com.yt.function.form.TestExampaperBean;
import com.yt.function.form.TestPaperResultBean;
import com.yt.function.mgr.HomeworkMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONObject;

public class HomeworkMgrImple implements HomeworkMgr {

	/**
	 * Created once per manager in the constructor from the given Context and reused by every
	 * request method.
	 */
	private WebserviceFacade webserviceFacade;

	public HomeworkMgrImple(Context context) {
		webserviceFacade = new WebserviceFacade(context);
	}
	/**
	 * 作业结果列表
	 */
	@Override
	public RetCode getHomeWorkResultList(int userId, int homeworkType,int nowPage,int pageSize,String sessionId)
			throws UnKnowErrorException, PropertyErrorException {
		
		// Each int is turned into its decimal text before the check, so 0 arrives as "0" rather
		// than null; sessionId is the only argument here that can be null.
		if (StringUtils.isNull(userId + "", homeworkType + "",nowPage+"",pageSize+"",sessionId)) {
			// Thrown before the try block, so callers get PropertyErrorException directly and not
			// wrapped in UnKnowErrorException.
			throw new PropertyErrorException("参数错误！");
		}
		ResultRetCode retCode = new ResultRetCode();
		try {
			List<HomeworkResultListBean> homeworkResultList=new ArrayList<HomeworkResultListBean>();
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("userId", userId);
			paramsJson.put("homeworkType", homeworkType);
			paramsJson.put("nowPage", nowPage);
			paramsJson.put("pageSize", pageSize);
			paramsJson.put("sessionId", sessionId);
			// The action name picks the server operation; a null reply is handled below as a busy
			// server rather than as an exception.
			JSONObject resultJson = webserviceFacade.getResult(paramsJson,
					"FETCH_USER_HOMEWORK_RESULT_LIST");// 通讯
			if (resultJson != null) {
				// org.json's get throws when "code" is absent, and parseInt throws on non-numeric
				// text; both land in the catch and become UnKnowErrorException.
				int code=Integer.parseInt(resultJson.get("code").toString());
				// This method reads the message from "r_desc", while others use "desc" or
				// "re_desc". A missing key aborts the call even when the code is 0, because it is
				// read before the branch.
				String desc=resultJson.get("r_desc").toString();
					if(code==0){
				
						// The payload must be a JSON array; any other type fails the cast and is
						// reported as UnKnowErrorException.
						JSONArray homeworkResultArray=(JSONArray)resultJson.get("object");
						
						for (int i = 0; i < homeworkResultArray.length(); i++) {
							JSONObject homeworkResult=homeworkResultArray.getJSONObject(i);
							// Each element is written back to JSON text and parsed by a new
							// ObjectMapper into the bean, so a field the bean cannot map aborts
							// the whole list.
							ObjectMapper objectMapper = new ObjectMapper();
							HomeworkResultListBean homeworkResultBean = objectMapper.readValue(homeworkResult.toString(), HomeworkResultListBean.class);
							homeworkResultList.add(homeworkResultBean);
						}
						
						// On success this branch never calls setRetCode, so the code stays at
						// ResultRetCode's initial value instead of the server's 0.
						retCode.setObj(homeworkResultList);

					// On success the description field carries the page count, not a message: a
					// reply with totalPageSize 5 leaves retDesc as "5" for the caller to parse.
					retCode.setRetDesc(resultJson.get("totalPageSize").toString());
					
					}else{
						// Code and message are copied only on failure, and no object is set, so
						// getObj stays at its initial value.
						retCode.setRetCode(code);
						retCode.setRetDesc(desc);
					}
				}else {
					// 1001 is produced locally and never comes from the server; it marks a null
					// reply from the facade.
					retCode.setRetCode(1001);
					retCode.setRetDesc("服务器繁忙，请稍后再尝试!");
				}
			return retCode;
		} catch (Exception e) {
			throw new UnKnowErrorException(e.getMessage());
		}
	}
	/**
	 * 作业结果
	 */
	@Override
	public RetCode getHomeWorkResultInfo(String pid, String userId,String sessionId)
			throws UnKnowErrorException, PropertyErrorException {
		
		// All three arguments are strings here, so any of them may be null and rejected.
		if (StringUtils.isNull(pid,userId,sessionId)) {
			throw new PropertyErrorException("参数错误！");
		}
		ResultRetCode retCode = new ResultRetCode();
		try {
			HomeworkResultBean homeworkResultBean=new HomeworkResultBean();
			JSONObject paramsJson = new JSONObject();
			// The pid argument is sent under the key "homeworkId", unlike
			// getChildHomeWorkResultInfo, which sends it as "pid".
			paramsJson.put("homeworkId", pid);
			paramsJson.put("userId", userId);
			paramsJson.put("sessionId", sessionId);
			JSONObject resultJson = webserviceFacade.getResult(paramsJson,
					"FETCH_HOMEWORK_RESULT_INFO");// 通讯
			if (resultJson != null) {
				int code=Integer.parseInt(resultJson.get("code").toString());
				String desc=resultJson.get("desc").toString();
				// Code and message are stored before branching, so a failed call still returns the
				// server's code and text, just without an object.
				retCode.setRetCode(code);
				retCode.setRetDesc(desc);
					if(code==0){
						
						// getJSONObject throws if "object" is missing or not a JSON object, which
						// ends up as UnKnowErrorException.
						JSONObject homeworkResultJson=resultJson.getJSONObject("object");
						ObjectMapper objectMapper = new ObjectMapper();
						homeworkResultBean = objectMapper.readValue(homeworkResultJson.toString(), HomeworkResultBean.class);
						retCode.setObj(homeworkResultBean);
						
					
					}
				}else {
					retCode.setRetCode(1001);
					retCode.setRetDesc("服务器繁忙，请稍后再尝试!");
				}
			return retCode;
		} catch (Exception e) {
			throw new UnKnowErrorException(e.getMessage());
		}
	}
	/**
	 * 作业列表
	 */
	@Override
	public RetCode getChildHomeWorkList(String userId, String classId,
			int timeType, int nowPage, int pageSize, String sessionId)
			throws UnKnowErrorException, PropertyErrorException {
		// timeType, nowPage and pageSize are converted to text for the check, so only the string
		// arguments can be null.
		if (StringUtils.isNull(userId,classId,timeType+"",nowPage+"",pageSize+"",sessionId)) {
			throw new PropertyErrorException("参数错误！");
		}
		ResultRetCode retCode = new ResultRetCode();
		try {
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("userId", userId);
			paramsJson.put("classId", classId);
			paramsJson.put("timeType", timeType);
			paramsJson.put("nowPage", nowPage);
			paramsJson.put("pageSize", pageSize);
			paramsJson.put("sessionId", sessionId);
			JSONObject resultJson = webserviceFacade.getResult(paramsJson,
					"FETCH_CHILD_HOMEWORK_LIST");// 通讯
			if (resultJson != null) {
				int code=Integer.parseInt(resultJson.get("code").toString());
				String desc=resultJson.get("r_desc").toString();
					if(code==0){
						// Here "object" is a JSON object whose keys each hold an array of homework
						// entries. The keys are used as they stand and become the keys of the
						// returned map.
						JSONObject homeworkObject=(JSONObject)resultJson.get("object");
								 Map<String,Object> paramMap = new HashMap<String,Object>();
				                 // Neither JSONObject key iteration nor HashMap keeps a defined
				                 // order, so callers must sort the keys themselves if they need
				                 // the groups in order.
				                 Iterator<?> iterator = homeworkObject.keys();
				                 while(iterator.hasNext())
				                 {
				                     String date = iterator.next().toString();
				                     JSONArray homeworkArray = (JSONArray)homeworkObject.get(date);
				                     List<HomeWorkBean> homeworkList = new ArrayList<HomeWorkBean>();
				                     for (int i = 0; i < homeworkArray.length(); i++) {
				                    	 JSONObject homework=homeworkArray.getJSONObject(i);
				                    	 ObjectMapper objectMapper = new ObjectMapper();
				                    	 HomeWorkBean homeworkBean = objectMapper.readValue(homework.toString(), HomeWorkBean.class);
				                    	 homeworkList.add(homeworkBean);
				                    	 
				                     }
				                 // A key with an empty array still gets an entry, holding an empty
				                 // list, so every response key appears in the map.
				                 paramMap.put(date, homeworkList);
				                 
				                 }
				                 retCode.setObj(paramMap);
				         		
								// This endpoint reports its page count under "totalPage", not
								// "totalPageSize". The value goes into retDesc, as in
								// getHomeWorkResultList.
								retCode.setRetDesc(resultJson.get("totalPage").toString());
					}else{
						retCode.setRetCode(code);
						retCode.setRetDesc(desc);
					}
				}else {
					retCode.setRetCode(1001);
					retCode.setRetDesc("服务器繁忙，请稍后再尝试!");
				}
			return retCode;
		} catch (Exception e) {
			throw new UnKnowErrorException(e.getMessage());
		}
	}
	/**
	 * 获取结果列表
	 */
	@Override
	public RetCode getChildHomeWorkResultList(int userId, int nowPage,
			int pageSize, String sessionId) throws UnKnowErrorException,
			PropertyErrorException {
		// userId, nowPage and pageSize are ints, so sessionId is the only argument that can be
		// null here.
		if (StringUtils.isNull(userId+"",nowPage+"",pageSize+"",sessionId)) {
			throw new PropertyErrorException("参数错误！");
		}
		ResultRetCode retCode = new ResultRetCode();
		try {
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("userId", userId);
			paramsJson.put("nowPage", nowPage);
			paramsJson.put("pageSize", pageSize);
			paramsJson.put("sessionId", sessionId);
			JSONObject resultJson = webserviceFacade.getResult(paramsJson,
					"FETCH_CHILD_HOMEWORK_RESULT_LIST");// 通讯
			if (resultJson != null) {
				int code=Integer.parseInt(resultJson.get("code").toString());
				String desc=resultJson.get("r_desc").toString();
					if(code==0){
						// Same keyed shape as getChildHomeWorkList, but each array element becomes
						// a HomeworkResultListBean.
						JSONObject homeworkResultObject=(JSONObject)resultJson.get("object");
								 Map<String,Object> paramMap = new HashMap<String,Object>();
				                 Iterator<?> iterator = homeworkResultObject.keys();
				                 while(iterator.hasNext())
				                 {
				                     String date = iterator.next().toString();
				                     JSONArray homeworkResultArray = (JSONArray)homeworkResultObject.get(date);
				                     List<HomeworkResultListBean> homeworkResultList = new ArrayList<HomeworkResultListBean>();
				                     for (int i = 0; i < homeworkResultArray.length(); i++) {
				                    	 JSONObject homeworkResult=homeworkResultArray.getJSONObject(i);
				                    	 ObjectMapper objectMapper = new ObjectMapper();
				                    	 HomeworkResultListBean homeworkResultBean = objectMapper.readValue(homeworkResult.toString(), HomeworkResultListBean.class);
				                    	 homeworkResultList.add(homeworkResultBean);
				                     }
				                 // Each key maps to its own newly built list, so a later key never
				                 // changes an earlier entry.
				                 paramMap.put(date, homeworkResultList);
				                 }
				                 retCode.setObj(paramMap);
				         		
								// The page count from "totalPage" again takes the place of the
								// description on success.
								retCode.setRetDesc(resultJson.get("totalPage").toString());
					}else{
						retCode.setRetCode(code);
						retCode.setRetDesc(desc);
					}
				}else {
					retCode.setRetCode(1001);
					retCode.setRetDesc("服务器繁忙，请稍后再尝试!");
				}
			return retCode;
		} catch (Exception e) {
			throw new UnKnowErrorException(e.getMessage());
		}
	
	}
	/**
	 * 获取作业结果
	 */
	@Override
	public RetCode getChildHomeWorkResultInfo(String pid, String sessionId)
			throws UnKnowErrorException, PropertyErrorException {
			// Only pid and sessionId are needed; this endpoint takes the id under "pid" and no
			// user id.
			if (StringUtils.isNull(pid,sessionId)) {
				throw new PropertyErrorException("参数错误！");
			}
			ResultRetCode retCode = new ResultRetCode();
			try {
				HomeworkResultBean homeworkResultBean=new HomeworkResultBean();
				JSONObject paramsJson = new JSONObject();
				paramsJson.put("pid", pid);
				paramsJson.put("sessionId", sessionId);
				JSONObject resultJson = webserviceFacade.getResult(paramsJson,
						"FETCH_CHILD_HOMEWORK_RESULT_INFO");// 通讯
				if (resultJson != null) {
					int code=Integer.parseInt(resultJson.get("code").toString());
					String desc=resultJson.get("desc").toString();
					// Set before the branch, so on a non-zero code the caller still sees the
					// server's code and "desc" text.
					retCode.setRetCode(code);
					retCode.setRetDesc(desc);
						if(code==0){
							
							// The single result object is parsed into a HomeworkResultBean,
							// replacing the empty bean created above.
							JSONObject homeworkResultJson=resultJson.getJSONObject("object");
							ObjectMapper objectMapper = new ObjectMapper();
							homeworkResultBean = objectMapper.readValue(homeworkResultJson.toString(), HomeworkResultBean.class);
							retCode.setObj(homeworkResultBean);
						}
					}else {
						retCode.setRetCode(1001);
						retCode.setRetDesc("服务器繁忙，请稍后再尝试!");
					}
				return retCode;
			} catch (Exception e) {
				throw new UnKnowErrorException(e.getMessage());
			}
	}
	/**
	 * 获取作业数量
	 */
	@Override
	public RetCode getHomeworkCount(String userId, String classId,
			String sessionId) throws UnKnowErrorException,
			PropertyErrorException {
		// Three string arguments, any of which can be null and rejected before the request.
		if (StringUtils.isNull(userId,classId,sessionId)) {
			throw new PropertyErrorException("参数错误！");
		}
		ResultRetCode retCode = new ResultRetCode();
		try {
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("userId", userId);
			paramsJson.put("classId", classId);
			paramsJson.put("sessionId", sessionId);
			JSONObject resultJson = webserviceFacade.getResult(paramsJson,
					"FETCH_MOBILE_WORK_COUNT");// 通讯
			if (resultJson != null) {
				int code=Integer.parseInt(resultJson.get("code").toString());
				String desc=resultJson.get("desc").toString();
				retCode.setRetCode(code);
				retCode.setRetDesc(desc);
					if(code==0){
						// The three counts are joined with commas in fixed order work, report,
						// past; replies of 3, 1 and 7 give "3,1,7", which callers must split.
						// toString accepts any JSON type, so a non-numeric value passes through
						// unchanged.
						String homework=resultJson.get("work").toString();
						String report=resultJson.get("report").toString();
						String past=resultJson.get("past").toString();
						String result=homework+","+report+","+past;
						retCode.setObj(result);
						
					}
				}else {
					retCode.setRetCode(1001);
					retCode.setRetDesc("服务器繁忙，请稍后再尝试!");
				}
			return retCode;
		} catch (Exception e) {
			throw new UnKnowErrorException(e.getMessage());
		}
	}
	/**
	 * 最新作业列表
	 */
	@Override
	public RetCode getNewHomeworkList(String userId, String classId,
			String sessionId) throws UnKnowErrorException,
			PropertyErrorException {
		if (StringUtils.isNull(userId,classId,sessionId)) {
			throw new PropertyErrorException("参数错误！");
		}
		ResultRetCode retCode = new ResultRetCode();
		try {
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("userId", userId);
			paramsJson.put("classId", classId);
			paramsJson.put("sessionId", sessionId);
			JSONObject resultJson = webserviceFacade.getResult(paramsJson,
					"FETCH_STUDENT_NEW_HOMEWORK_LIST");// 通讯
			if (resultJson != null) {
				int code=Integer.parseInt(resultJson.get("code").toString());
				// This endpoint's message key is "re_desc"; if it is absent, the whole call fails
				// even on success.
				String desc=resultJson.get("re_desc").toString();
				retCode.setRetCode(code);
				retCode.setRetDesc(desc);
					if(code==0){
						// The keys of "object" select the bean type: "1" for HomeWorkBean, "2" for
						// RepeatHomeWorkBean and "3" for TestExampaperBean.
						JSONObject homeworkObject=(JSONObject)resultJson.get("object");
								 Map<String,Object> paramMap = new HashMap<String,Object>();
				                 Iterator<?> iterator = homeworkObject.keys();
				                 while(iterator.hasNext())
				                 {
				                     String type = iterator.next().toString();
				                     JSONArray resultArray = (JSONArray)homeworkObject.get(type);
				                     List<HomeWorkBean> homeworkList = new ArrayList<HomeWorkBean>();
				                     // All three lists are built for every key, but only the one
				                     // matching the key gets filled and stored.
				                     List<RepeatHomeWorkBean> repeatList = new ArrayList<RepeatHomeWorkBean>();
				                     List<TestExampaperBean> testList = new ArrayList<TestExampaperBean>();
				                     for (int i = 0; i < resultArray.length(); i++) {
				                    	 JSONObject resultObject=resultArray.getJSONObject(i);
				                    	 ObjectMapper objectMapper = new ObjectMapper();
				                    	 // Elements under any key other than "1", "2" or "3" are
				                    	 // read but never parsed, so unknown groups are skipped
				                    	 // silently.
				                    	 if(type.equals("1")){
				                    		 HomeWorkBean homework=objectMapper.readValue(resultObject.toString(), HomeWorkBean.class);
				                    		 homeworkList.add(homework);
				                    	 }else if(type.equals("2")){
				                    		 RepeatHomeWorkBean repeatHomework=objectMapper.readValue(resultObject.toString(), RepeatHomeWorkBean.class);
				                    		 repeatList.add(repeatHomework);
				                    	 }else if(type.equals("3")){
				                    		 TestExampaperBean exampaper=objectMapper.readValue(resultObject.toString(), TestExampaperBean.class);
				                    		 testList.add(exampaper);
				                    	 }
				                    	 
				                     }
				                     // Only keys "1" to "3" are put into the map, so it holds at
				                     // most three entries, each a list of the bean type chosen
				                     // above.
				                     if(type.equals("1")){
				                    	 paramMap.put(type, homeworkList);
				                     }else if(type.equals("2")){
				                    	 paramMap.put(type, repeatList);
				                     }else if(type.equals("3")){
				                    	 paramMap.put(type, testList);
				                     }
				                 }
				                 // On success the code already stored is the server's 0, unlike
				                 // the list methods, which leave the success code unset.
				                 retCode.setObj(paramMap);
					}
				}else {
					retCode.setRetCode(1001);
					retCode.setRetDesc("服务器繁忙，请稍后再尝试!");
				}
			return retCode;
		} catch (Exception e) {
			throw new UnKnowErrorException(e.getMessage());
		}
	}
	/**
	 * 最新作业结果
	 */
	@Override
	public RetCode getNewReportList(String userId, String sessionId)
			throws UnKnowErrorException, PropertyErrorException {
		if (StringUtils.isNull(userId,sessionId)) {
			throw new PropertyErrorException("参数错误！");
		}
		ResultRetCode retCode = new ResultRetCode();
		try {
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("userId", userId);
			paramsJson.put("sessionId", sessionId);
			JSONObject resultJson = webserviceFacade.getResult(paramsJson,
					"FETCH_STUDENT_NEW_RESULT_LIST");// 通讯
			if (resultJson != null) {
				int code=Integer.parseInt(resultJson.get("code").toString());
				// The message comes from "r_desc" here, though the structure otherwise matches
				// getNewHomeworkList.
				String desc=resultJson.get("r_desc").toString();
				retCode.setRetCode(code);
				retCode.setRetDesc(desc);
					if(code==0){
						// Same key dispatch as getNewHomeworkList, but into result beans:
						// HomeworkResultBean, RepeatHomeWorkResultBean and TestPaperResultBean.
						JSONObject homeworkObject=(JSONObject)resultJson.get("object");
								 Map<String,Object> paramMap = new HashMap<String,Object>();
				                 Iterator<?> iterator = homeworkObject.keys();
				                 while(iterator.hasNext())
				                 {
				                     String type = iterator.next().toString();
				                     JSONArray resultArray = (JSONArray)homeworkObject.get(type);
				                     List<HomeworkResultBean> homeworkList = new ArrayList<HomeworkResultBean>();
				                     List<RepeatHomeWorkResultBean> repeatList = new ArrayList<RepeatHomeWorkResultBean>();
				                     List<TestPaperResultBean> testList = new ArrayList<TestPaperResultBean>();
				                     for (int i = 0; i < resultArray.length(); i++) {
				                    	 JSONObject resultObject=resultArray.getJSONObject(i);
				                    	 ObjectMapper objectMapper = new ObjectMapper();
				                    	 // The type test runs for each element; an element's key
				                    	 // is fixed by the group it sits in, so all elements in
				                    	 // one array take the same branch.
				                    	 if(type.equals("1")){
				                    		 HomeworkResultBean homework=objectMapper.readValue(resultObject.toString(), HomeworkResultBean.class);
				                    		 homeworkList.add(homework);
				                    	 }else if(type.equals("2")){
				                    		 RepeatHomeWorkResultBean repeatHomework=objectMapper.readValue(resultObject.toString(), RepeatHomeWorkResultBean.class);
				                    		 repeatList.add(repeatHomework);
				                    	 }else if(type.equals("3")){
				                    		 TestPaperResultBean exampaper=objectMapper.readValue(resultObject.toString(), TestPaperResultBean.class);
				                    		 testList.add(exampaper);
				                    	 }
				                    	 
				                     }
				                     // As in getNewHomeworkList, groups with other keys are left
				                     // out of the returned map.
				                     if(type.equals("1")){
				                    	 paramMap.put(type, homeworkList);
				                     }else if(type.equals("2")){
				                    	 paramMap.put(type, repeatList);
				                     }else if(type.equals("3")){
				                    	 paramMap.put(type, testList);
				                     }
				                 }
				                 retCode.setObj(paramMap);
					
					}
				}else {
					retCode.setRetCode(1001);
					retCode.setRetDesc("服务器繁忙，请稍后再尝试!");
				}
			return retCode;
		} catch (Exception e) {
			throw new UnKnowErrorException(e.getMessage());
		}
	}
	/**
	 * 历史作业列表
	 */
	@Override
	public RetCode getPastHomeworkList(String userId, String classId,
			int nowPage, int pageSize, String sessionId)
			throws UnKnowErrorException, PropertyErrorException {
		// nowPage and pageSize are checked only as text, so zero or negative pages reach the
		// server unchanged.
		if (StringUtils.isNull(userId,classId,nowPage+"",pageSize+"",sessionId)) {
			throw new PropertyErrorException("参数错误！");
		}
		ResultRetCode retCode = new ResultRetCode();
		try {
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("userId", userId);
			paramsJson.put("classId", classId);
			paramsJson.put("nowPage", nowPage);
			paramsJson.put("pageSize", pageSize);
			paramsJson.put("sessionId", sessionId);
			JSONObject resultJson = webserviceFacade.getResult(paramsJson,
					"FETCH_MOBILE_PAST_HOMEWORK_LIST");// 通讯
			if (resultJson != null) {
				int code=Integer.parseInt(resultJson.get("code").toString());
				String desc=resultJson.get("r_desc").toString();
					// Unlike getHomeWorkResultList, no page count is read here; on success retDesc
					// is left at its initial value.
					if(code==0){
						JSONObject pastHomeworkObject=(JSONObject)resultJson.get("object");
						 Map<String,Object> paramMap = new HashMap<String,Object>();
		                 Iterator<?> iterator = pastHomeworkObject.keys();
		                 while(iterator.hasNext())
		                 {
		                     // Each key of "object" names a group of past homework and maps to a
		                     // list of HomeWorkBean in the result.
		                     String date = iterator.next().toString();
		                     JSONArray pastHomeworkArray = (JSONArray)pastHomeworkObject.get(date);
		                     List<HomeWorkBean> pastHomeworkList = new ArrayList<HomeWorkBean>();
		                     for (int i = 0; i < pastHomeworkArray.length(); i++) {
		                    	 JSONObject pastHomework=pastHomeworkArray.getJSONObject(i);
		                    	 ObjectMapper objectMapper = new ObjectMapper();
		                    	 HomeWorkBean homework=objectMapper.readValue(pastHomework.toString(), HomeWorkBean.class);
		                    	 pastHomeworkList.add(homework);
		                     }
		                 // Every key is stored, including those whose arrays are empty.
		                 paramMap.put(date, pastHomeworkList);
		                 }
		                 retCode.setObj(paramMap);
					
						
					}else{
						retCode.setRetCode(code);
						retCode.setRetDesc(desc);
					}
				}else {
					retCode.setRetCode(1001);
					retCode.setRetDesc("服务器繁忙，请稍后再尝试!");
				}
			return retCode;
		} catch (Exception e) {
			throw new UnKnowErrorException(e.getMessage());
		}
	}
	/**
	 * 历史钉子列表
	 */
	@Override
	public RetCode getPastRepeatList(String userId, String classId,
			int nowPage, int pageSize, String sessionId)
			throws UnKnowErrorException, PropertyErrorException {
		if (StringUtils.isNull(userId,classId,nowPage+"",pageSize+"",sessionId)) {
			throw new PropertyErrorException("参数错误！");
		}
		ResultRetCode retCode = new ResultRetCode();
		try {
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("userId", userId);
			paramsJson.put("classId", classId);
			paramsJson.put("nowPage", nowPage);
			paramsJson.put("pageSize", pageSize);
			paramsJson.put("sessionId", sessionId);
			JSONObject resultJson = webserviceFacade.getResult(paramsJson,
					"FETCH_MOBILE_PAST_REPEAT_LIST");// 通讯
			if (resultJson != null) {
				int code=Integer.parseInt(resultJson.get("code").toString());
				// The message key is "desc" here, unlike "r_desc" in getPastHomeworkList.
				String desc=resultJson.get("desc").toString();
					if(code==0){
						JSONObject pastHomeworkObject=(JSONObject)resultJson.get("object");
						 Map<String,Object> paramMap = new HashMap<String,Object>();
		                 Iterator<?> iterator = pastHomeworkObject.keys();
		                 while(iterator.hasNext())
		                 {
		                     String date = iterator.next().toString();
		                     JSONArray pastHomeworkArray = (JSONArray)pastHomeworkObject.get(date);
		                     List<RepeatHomeWorkBean> pastHomeworkList = new ArrayList<RepeatHomeWorkBean>();
		                     for (int i = 0; i < pastHomeworkArray.length(); i++) {
		                    	 JSONObject pastHomework=pastHomeworkArray.getJSONObject(i);
		                    	 ObjectMapper objectMapper = new ObjectMapper();
		                    	 // Entries parse into RepeatHomeWorkBean; the method is otherwise
		                    	 // the same keyed grouping as getPastHomeworkList.
		                    	 RepeatHomeWorkBean homework=objectMapper.readValue(pastHomework.toString(), RepeatHomeWorkBean.class);
		                    	 pastHomeworkList.add(homework);
		                     }
		                 paramMap.put(date, pastHomeworkList);
		                 }
		                 // The success code is not set, matching the other paged past-list
		                 // methods.
		                 retCode.setObj(paramMap);
					
						
					}else{
						retCode.setRetCode(code);
						retCode.setRetDesc(desc);
					}
				}else {
					retCode.setRetCode(1001);
					retCode.setRetDesc("服务器繁忙，请稍后再尝试!");
				}
			return retCode;
		} catch (Exception e) {
			throw new UnKnowErrorException(e.getMessage());
		}
	}
	/**
	 * 历史卷子列表
	 */
	@Override
	public RetCode getPastTestList(String userId, String classId, int nowPage,
			int pageSize, String sessionId) throws UnKnowErrorException,
			PropertyErrorException {
		if (StringUtils.isNull(userId,classId,nowPage+"",pageSize+"",sessionId)) {
			throw new PropertyErrorException("参数错误！");
		}
		ResultRetCode retCode = new ResultRetCode();
		try {
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("userId", userId);
			paramsJson.put("classId", classId);
			paramsJson.put("nowPage", nowPage);
			paramsJson.put("pageSize", pageSize);
			paramsJson.put("sessionId", sessionId);
			JSONObject resultJson = webserviceFacade.getResult(paramsJson,
					"FETCH_MOBILE_PAST_TESTPAPER_LIST");// 通讯
			if (resultJson != null) {
				int code=Integer.parseInt(resultJson.get("code").toString());
				// "desc" must be present even on success, because it is read before the code is
				// tested.
				String desc=resultJson.get("desc").toString();
					if(code==0){
						JSONObject pastHomeworkObject=(JSONObject)resultJson.get("object");
						 Map<String,Object> paramMap = new HashMap<String,Object>();
		                 Iterator<?> iterator = pastHomeworkObject.keys();
		                 while(iterator.hasNext())
		                 {
		                     String date = iterator.next().toString();
		                     JSONArray pastHomeworkArray = (JSONArray)pastHomeworkObject.get(date);
		                     List<TestExampaperBean> pastHomeworkList = new ArrayList<TestExampaperBean>();
		                     for (int i = 0; i < pastHomeworkArray.length(); i++) {
		                    	 JSONObject pastHomework=pastHomeworkArray.getJSONObject(i);
		                    	 ObjectMapper objectMapper = new ObjectMapper();
		                    	 // Past test papers parse into TestExampaperBean, the same type
		                    	 // used under key "3" in getNewHomeworkList.
		                    	 TestExampaperBean homework=objectMapper.readValue(pastHomework.toString(), TestExampaperBean.class);
		                    	 pastHomeworkList.add(homework);
		                     }
		                 paramMap.put(date, pastHomeworkList);
		                 }
		                 retCode.setObj(paramMap);
					
						
					}else{
						retCode.setRetCode(code);
						retCode.setRetDesc(desc);
					}
				}else {
					retCode.setRetCode(1001);
					retCode.setRetDesc("服务器繁忙，请稍后再尝试!");
				}
			return retCode;
		} catch (Exception e) {
			throw new UnKnowErrorException(e.getMessage());
		}
	}
	/**
	 * 教师端作业统计
	 */
	@Override
	public RetCode getTecaherHomeworkCount(String teacherId, String sessionId)
			throws UnKnowErrorException, PropertyErrorException {
		// Only the teacher id and session are sent; no class or paging arguments apply.
		if (StringUtils.isNull(teacherId,sessionId)) {
			throw new PropertyErrorException("参数错误！");
		}
		ResultRetCode retCode = new ResultRetCode();
		try {
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("teacherId", teacherId);
			paramsJson.put("sessionId", sessionId);
			JSONObject resultJson = webserviceFacade.getResult(paramsJson,
					"FETCH_HOMEWORK_COUNT_BY_TH");// 通讯
			if (resultJson != null) {
				int code=Integer.parseInt(resultJson.get("code").toString());
				String desc=resultJson.get("desc").toString();
				retCode.setRetCode(code);
				retCode.setRetDesc(desc);
					if(code==0){
						// The payload is kept as raw text instead of being parsed: if "object" is
						// a JSON object or array, callers receive its JSON string.
						retCode.setObj(resultJson.get("object").toString());
					}else{
						retCode.setRetCode(code);
						retCode.setRetDesc(desc);
					}
				}else {
					retCode.setRetCode(1001);
					retCode.setRetDesc("服务器繁忙，请稍后再尝试!");
				}
			return retCode;
		} catch (Exception e) {
			throw new UnKnowErrorException(e.getMessage());
		}
	}
	

}
