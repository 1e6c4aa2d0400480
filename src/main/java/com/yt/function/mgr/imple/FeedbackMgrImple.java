/*
 * Sends parent feedback and fetches feedback or notice lists through a web service facade, turning
 * each JSON reply into a ResultRetCode. Each call checks its required arguments, puts them into a
 * JSON parameter object and passes it to the facade with an operation name. A null reply becomes
 * code 1001 with a busy message. On the list calls, a reply code of 0 leads to each array element
 * being mapped by Jackson into a bean. Any exception thrown inside the request is rethrown as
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
import com.yt.function.form.ParentFeedbackBean;
import com.yt.function.form.UstudyNotice;
import com.yt.function.mgr.FeedbackMgr;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONObject;

public class FeedbackMgrImple implements FeedbackMgr{
	
	/**
	 * Built once from the context given to the constructor and shared by all three calls.
	 */
	private WebserviceFacade webserviceFacade;
	
	public FeedbackMgrImple(Context context){
		webserviceFacade = new WebserviceFacade(context);
	}

	@Override
	public RetCode commitFeedback(String userId, String content,
			String sessionId) throws PropertyErrorException, UnKnowErrorException {
		// Only userId and content are checked here, so sessionId reaches the request unvalidated,
		// unlike in the list calls.
		if(StringUtils.isNull(userId, content)){
			throw new PropertyErrorException("参数错误！");
		}
		ResultRetCode retCode = new ResultRetCode();
		try {
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("psId", userId);
			paramsJson.put("content", content);
			paramsJson.put("sessionId", sessionId);
			JSONObject resultJson = webserviceFacade.getResult(paramsJson, "COMMIT_FEEDBACK");
			if(resultJson != null){
				// Both keys are read with get, so a reply without code or desc, or with a
				// non-numeric code, throws and surfaces as UnKnowErrorException.
				int code = Integer.parseInt(resultJson.get("code").toString());
				String desc =  resultJson.get("desc").toString();
				retCode.setRetCode(code);
				retCode.setRetDesc(desc);
			}else{
				// The same 1001 code and busy text are used by every method here when the facade
				// returns no reply.
				retCode.setRetCode(1001);
				retCode.setRetDesc("服务器繁忙，请稍后再尝试!");
			}
		} catch (Exception e) {
			throw new UnKnowErrorException(e.getMessage());
		}
		return retCode;
	}

	@Override
	public RetCode fetchFeedbackList(String userId, int nowPage, int pageSize,String sessionId)
			throws PropertyErrorException, UnKnowErrorException {
		if(StringUtils.isNull(userId, sessionId,nowPage+"",pageSize+"")){
			throw new PropertyErrorException("参数错误！");
		}
		ResultRetCode retCode = new ResultRetCode();
		try {
			List<ParentFeedbackBean> parentFeedbackList = new ArrayList<ParentFeedbackBean>();
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("psId", userId);
			paramsJson.put("nowPage", nowPage);
			paramsJson.put("pageSize", pageSize);
			paramsJson.put("sessionId", sessionId);
			JSONObject resultJson = webserviceFacade.getResult(paramsJson, "FETCH_FEEDBACK_LIST");
			if(resultJson != null){
				int code = Integer.parseInt(resultJson.get("code").toString());
				String desc =  resultJson.get("desc").toString();
				if(code == 0){
					// The cast assumes the object field holds an array; any other type throws
					// ClassCastException, which is rethrown as UnKnowErrorException.
					JSONArray feedbackArray = (JSONArray) resultJson.get("object");
					for(int i=0; i<feedbackArray.length(); i++){
						JSONObject feedback = feedbackArray.getJSONObject(i);
						// A new mapper is created for each element, and each element is serialised
						// back to text before Jackson reads it into the bean.
						ObjectMapper objectMapper = new ObjectMapper();
						ParentFeedbackBean parentFeedback = objectMapper.readValue(feedback.toString(),ParentFeedbackBean.class);
						parentFeedbackList.add(parentFeedback);
					}
					// An empty array still yields an empty list here rather than an error.
					retCode.setObj(parentFeedbackList);
					// on success the description carries the total page count
					retCode.setRetDesc(resultJson.get("totalPageSize").toString());
				}else{
					// A non-zero code is passed through with its description and no list object.
					retCode.setRetCode(code);
					retCode.setRetDesc(desc);
				}
			}else{
				retCode.setRetCode(1001);
				retCode.setRetDesc("服务器繁忙，请稍后再尝试!");
			}
		} catch (Exception e) {
			throw new UnKnowErrorException(e.getMessage());
		}
		return retCode;
	}
	
	@Override
	public RetCode fetchActivityList(String searchType, String sessionId)
			throws PropertyErrorException, UnKnowErrorException {
		if(StringUtils.isNull(searchType,sessionId)){
			throw new PropertyErrorException("参数错误！");
		}
		ResultRetCode retCode = new ResultRetCode();
		try {
			List<UstudyNotice> noticeList = new ArrayList<UstudyNotice>();
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("searchType", searchType);
			paramsJson.put("sessionId", sessionId);
			JSONObject resultJson = webserviceFacade.getResult(paramsJson, "FETCH_ACTIVITY_LIST");
			if(resultJson != null){
				int code = Integer.parseInt(resultJson.get("code").toString());
				String desc =  resultJson.get("desc").toString();
				// Unlike the feedback list, success here sets only the list, leaving the
				// description unset.
				if(code == 0){
					JSONArray noticeArray = (JSONArray) resultJson.get("object");
					for(int i=0; i<noticeArray.length(); i++){
						JSONObject feedback = noticeArray.getJSONObject(i);
						ObjectMapper objectMapper = new ObjectMapper();
						UstudyNotice notice = objectMapper.readValue(feedback.toString(),UstudyNotice.class);
						noticeList.add(notice);
					}
					retCode.setObj(noticeList);
				}else{
					retCode.setRetCode(code);
					retCode.setRetDesc(desc);
				}
			}else{
				retCode.setRetCode(1001);
				retCode.setRetDesc("服务器繁忙，请稍后再尝试!");
			}
		} catch (Exception e) {
			// Wrapping keeps only the message, so the original exception type and stack trace are
			// lost to the caller.
			throw new UnKnowErrorException(e.getMessage());
		}
		return retCode;
	}
}
