/*
 * Fetches two paged listings from the web service, one of test papers and one of their results,
 * and turns each reply into a ResultRetCode. Both methods follow one path. They check their
 * arguments with StringUtils.isNull, build a JSON request and send it through the shared
 * WebserviceFacade under an action name. On code 0 they convert the reply's date-keyed object into
 * a map from each date to a list of Jackson-mapped beans. A null reply becomes code 1001, and any
 * exception raised during the request or parsing becomes UnKnowErrorException.
 */
package com.yt.function.mgr.imple;

import android.content.Context;

import com.normevo.common.base.ResultRetCode;
import com.normevo.common.base.RetCode;
import com.normevo.common.exception.PropertyErrorException;
import com.normevo.common.exception.UnKnowErrorException;
import com.normevo.common.utils.StringUtils;
import com.normevo.module.network.service.WebserviceFacade;
import com.yt.function.form.TestExampaperBean;
import com.yt.function.form.TestPaperResultBean;
import com.yt.function.mgr.TestpaperMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONObject;

public class TestpaperMgrImple implements TestpaperMgr{
	/**
	 * Built once per instance from the Context and used by every request this class sends.
	 */
	private WebserviceFacade webserviceFacade;
	
	public TestpaperMgrImple(Context context) {
		super();
		webserviceFacade = new WebserviceFacade(context);
	}

	@Override
	public RetCode getTestPaperList(int userId, int classId,int type, int nowPage, int pageSize, String sessionId)
			throws UnKnowErrorException, PropertyErrorException {
		// The int arguments are turned into strings so they can be checked with sessionId in one
		// call. This throw sits before the try block, so it reaches the caller as
		// PropertyErrorException rather than being wrapped.
		if (StringUtils.isNull(userId+"",classId+"",type+"",nowPage+"",pageSize+"",sessionId)) {
			throw new PropertyErrorException("参数错误！");
		}
		ResultRetCode retCode = new ResultRetCode();
		try {
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("userId", userId);
			paramsJson.put("classId", classId);
			paramsJson.put("type", type);
			paramsJson.put("nowPage", nowPage);
			paramsJson.put("pageSize", pageSize);
			paramsJson.put("sessionId", sessionId);
			JSONObject resultJson = webserviceFacade.getResult(paramsJson,
					"FETCH_CHILD_TEST_PAPER_LIST");
			// A null reply from the facade is reported as code 1001 with a "server busy, try again
			// later" message instead of throwing.
			if (resultJson != null) {
				// A missing code or desc key, or a code that is not numeric, throws here and
				// surfaces as UnKnowErrorException through the catch below.
				int code = Integer.parseInt(resultJson.get("code").toString());
				String desc = resultJson.get("desc").toString();
				if (code == 0) {
					// The result object maps each date to its list of papers
					JSONObject testExampaperObject = (JSONObject) resultJson.get("object");
					// For example, an object with key d1 holding two papers and key d2 holding an
					// empty array becomes a map with d1 → two TestExampaperBean and d2 → an empty
					// list. Being a HashMap, it does not keep the reply's key order.
					Map<String, Object> paramMap = new HashMap<String, Object>();
					Iterator<?> iterator = testExampaperObject.keys();
					while (iterator.hasNext()) {
						String date = iterator.next().toString();
						JSONArray testExampaperArray = (JSONArray) testExampaperObject.get(date);
						List<TestExampaperBean> testExampaperList = new ArrayList<TestExampaperBean>();
						for (int i = 0; i < testExampaperArray.length(); i++) {
							JSONObject testExampaperResult = testExampaperArray.getJSONObject(i);
							ObjectMapper objectMapper = new ObjectMapper();
							TestExampaperBean testExampaperBean = objectMapper.readValue(testExampaperResult.toString(),
									TestExampaperBean.class);
							testExampaperList.add(testExampaperBean);
						}
						paramMap.put(date, testExampaperList);
					}
					retCode.setObj(paramMap);
					// The page count is passed back through the description
					retCode.setRetDesc(resultJson.get("totalPage").toString());
					return retCode;
				} else {
					// A non-zero code passes the server's code and description through with no
					// object attached.
					retCode.setRetCode(code);
					retCode.setRetDesc(desc);
				}
			} else {
				retCode.setRetCode(1001);
				retCode.setRetDesc("服务器繁忙，请稍后再尝试!");
			}
			return retCode;
		} catch (Exception e) {
			throw new UnKnowErrorException(e.getMessage());
		}
	}

	/**
	 * Same flow as getTestPaperList but for the result listing. No classId or type is sent, and
	 * each date's entries are mapped to TestPaperResultBean.
	 */
	@Override
	public RetCode getTestPaperResultList(int userId, int nowPage, int pageSize, String sessionId)
			throws UnKnowErrorException, PropertyErrorException {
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
					"FETCH_CHILD_TEST_PAPER_RESULT_LIST");
			if (resultJson != null) {
				int code = Integer.parseInt(resultJson.get("code").toString());
				String desc = resultJson.get("desc").toString();
				if (code == 0) {
					JSONObject testExampaperResultObject = (JSONObject) resultJson.get("object");
					Map<String, Object> paramMap = new HashMap<String, Object>();
					Iterator<?> iterator = testExampaperResultObject.keys();
					while (iterator.hasNext()) {
						String date = iterator.next().toString();
						JSONArray testExampaperResultArray = (JSONArray) testExampaperResultObject.get(date);
						List<TestPaperResultBean> testExampaperList = new ArrayList<TestPaperResultBean>();
						for (int i = 0; i < testExampaperResultArray.length(); i++) {
							JSONObject testExampaperResult = testExampaperResultArray.getJSONObject(i);
							ObjectMapper objectMapper = new ObjectMapper();
							TestPaperResultBean testExampaperResultBean = objectMapper
									.readValue(testExampaperResult.toString(), TestPaperResultBean.class);
							testExampaperList.add(testExampaperResultBean);
						}
						paramMap.put(date, testExampaperList);
					}
					retCode.setObj(paramMap);
					// As in getTestPaperList, totalPage travels in retDesc and the code field is
					// left unset on success.
					retCode.setRetDesc(resultJson.get("totalPage").toString());
					return retCode;
				} else {
					retCode.setRetCode(code);
					retCode.setRetDesc(desc);
				}
			} else {
				retCode.setRetCode(1001);
				retCode.setRetDesc("服务器繁忙，请稍后再尝试!");
			}
			return retCode;
		} catch (Exception e) {
			throw new UnKnowErrorException(e.getMessage());
		}
	}
}
