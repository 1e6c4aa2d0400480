/*
 * Fetches a student's time records from the web service for a weekday, a week, one date or a
 * start-to-end date range, and returns them in a ResultRetCode. Each method checks its arguments
 * with StringUtils.isNull and sends a JSON request through the shared WebserviceFacade under its
 * own action name. It then copies the reply's code and desc into the result before looking at the
 * payload. On code 0 the object is mapped with Jackson into UserTimeBean values: a list for three
 * methods and a single bean for fetchDayTime. A null reply yields code 1001, and any exception
 * inside the try becomes UnKnowErrorException.
 */
package com.yt.function.mgr.imple;

import android.content.Context;

import com.normevo.common.base.ResultRetCode;
import com.normevo.common.base.RetCode;
import com.normevo.common.exception.PropertyErrorException;
import com.normevo.common.exception.UnKnowErrorException;
import com.normevo.common.utils.StringUtils;
import com.normevo.module.network.service.WebserviceFacade;
import com.yt.function.form.UserTimeBean;
import com.yt.function.mgr.TimeMgr;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONObject;

public class TimeMgrImple implements TimeMgr{
	/**
	 * Created per instance from the Context passed to the constructor; all four methods send
	 * through it.
	 */
	private WebserviceFacade webserviceFacade;
	
	public TimeMgrImple(Context context) {
		super();
		webserviceFacade = new WebserviceFacade(context);
	}

	@Override
	public RetCode fetchDayTimeList(String weekDay,int stuId,String sessionId) throws UnKnowErrorException,
			PropertyErrorException {
		// stuId is turned into a string so it can be checked together with the string arguments.
		// This throw is outside the try, so it is not wrapped into UnKnowErrorException.
		if (StringUtils.isNull(weekDay,stuId+"",sessionId)) {
			throw new PropertyErrorException("参数错误！");
		}
		ResultRetCode retCode = new ResultRetCode();
		try {
			// Created before the request but attached to the result only when the code is 0, so
			// failure replies carry no object.
			List<UserTimeBean> userTimeList = new ArrayList<UserTimeBean>();
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("weekDay", weekDay);
			paramsJson.put("stuId", stuId);
			paramsJson.put("sessionId", sessionId);
			JSONObject resultJson = webserviceFacade.getResult(paramsJson,
					"FETCH_DAY_TIME_LIST");
			if (resultJson != null) {
				int code = Integer.parseInt(resultJson.get("code").toString());
				String desc = resultJson.get("desc").toString();
				// Code and desc are copied before the success check, so success and error replies
				// both report the server's own values.
				retCode.setRetCode(code);
				retCode.setRetDesc(desc);
				if (code == 0) {
					// On code 0 the object must be a JSON array, or the cast throws and the call
					// ends in UnKnowErrorException. Each element becomes one UserTimeBean in array
					// order, so an empty array gives an empty list.
					JSONArray resultArray = (JSONArray) resultJson.get("object");
					for (int i = 0; i < resultArray.length(); i++) {
						JSONObject time = resultArray.getJSONObject(i);
						ObjectMapper objectMapper = new ObjectMapper();
						UserTimeBean userTime = objectMapper.readValue(time.toString(), UserTimeBean.class);
						userTimeList.add(userTime);
					}
					retCode.setObj(userTimeList);
					// A non-zero code skips this block and falls through to the shared return with
					// only code and desc set.
					return retCode;
				}
			} else {
				// A null reply is reported as code 1001 with a "server busy, try again later"
				// message.
				retCode.setRetCode(1001);
				retCode.setRetDesc("服务器繁忙，请稍后再尝试!");
			}
			return retCode;
		} catch (Exception e) {
			throw new UnKnowErrorException(e.getMessage());
		}
	}

	/**
	 * Uses the same request and parsing as fetchDayTimeList with the same parameters. Only the
	 * action name differs, so how weekDay is read is up to the server.
	 */
	@Override
	public RetCode fetchWeekTimeList(String weekDay,int stuId,String sessionId) throws UnKnowErrorException,
			PropertyErrorException {
		if (StringUtils.isNull(weekDay,stuId+"",sessionId)) {
			throw new PropertyErrorException("参数错误！");
		}
		ResultRetCode retCode = new ResultRetCode();
		try {
			List<UserTimeBean> userTimeList = new ArrayList<UserTimeBean>();
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("weekDay", weekDay);
			paramsJson.put("stuId", stuId);
			paramsJson.put("sessionId", sessionId);
			JSONObject resultJson = webserviceFacade.getResult(paramsJson,
					"FETCH_WEEK_TIME_LIST");
			if (resultJson != null) {
				int code = Integer.parseInt(resultJson.get("code").toString());
				String desc = resultJson.get("desc").toString();
				retCode.setRetCode(code);
				retCode.setRetDesc(desc);
				if (code == 0) {
					JSONArray resultArray = (JSONArray) resultJson.get("object");
					for (int i = 0; i < resultArray.length(); i++) {
						JSONObject time = resultArray.getJSONObject(i);
						ObjectMapper objectMapper = new ObjectMapper();
						UserTimeBean userTime = objectMapper.readValue(time.toString(), UserTimeBean.class);
						userTimeList.add(userTime);
					}
					retCode.setObj(userTimeList);
					return retCode;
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
	 * Sends a single date rather than a weekday, and expects the reply's object to be one JSON
	 * object, not an array.
	 */
	@Override
	public RetCode fetchDayTime(String date,int stuId,String sessionId) throws UnKnowErrorException,
			PropertyErrorException {
		if (StringUtils.isNull(date,stuId+"",sessionId)) {
			throw new PropertyErrorException("参数错误！");
		}
		ResultRetCode retCode = new ResultRetCode();
		try {
			// This empty bean is replaced by the mapped one on success and is otherwise never
			// attached to the result.
			UserTimeBean userTime = new UserTimeBean();
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("date", date);
			paramsJson.put("stuId", stuId);
			paramsJson.put("sessionId", sessionId);
			JSONObject resultJson = webserviceFacade.getResult(paramsJson,
					"FETCH_DAY_TIME");
			if (resultJson != null) {
				int code = Integer.parseInt(resultJson.get("code").toString());
				String desc = resultJson.get("desc").toString();
				retCode.setRetCode(code);
				retCode.setRetDesc(desc);
				if (code == 0) {
					JSONObject time = (JSONObject) resultJson.get("object");
					ObjectMapper objectMapper = new ObjectMapper();
					userTime = objectMapper.readValue(time.toString(), UserTimeBean.class);
					// Unlike the list methods there is no early return, so success and error both
					// reach the single return below.
					retCode.setObj(userTime);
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
	 * Dates are sent as given, and the result list holds the server's elements in array order.
	 */
	@Override
	public RetCode fetchSevenDayTime(String startDate, String endDate,int stuId,String sessionId) throws UnKnowErrorException,
			PropertyErrorException {
		if (StringUtils.isNull(startDate,endDate,stuId+"",sessionId)) {
			throw new PropertyErrorException("参数错误！");
		}
		ResultRetCode retCode = new ResultRetCode();
		try {
			List<UserTimeBean> userTimeList = new ArrayList<UserTimeBean>();
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("startDate", startDate);
			paramsJson.put("endDate", endDate);
			paramsJson.put("stuId", stuId);
			paramsJson.put("sessionId", sessionId);
			JSONObject resultJson = webserviceFacade.getResult(paramsJson,
					"FETCH_SEVEN_DAY_TIME");
			if (resultJson != null) {
				int code = Integer.parseInt(resultJson.get("code").toString());
				String desc = resultJson.get("desc").toString();
				retCode.setRetCode(code);
				retCode.setRetDesc(desc);
				if (code == 0) {
					// For example, an array of seven time objects gives a list of seven beans, and
					// an empty array gives an empty list with code 0.
					JSONArray resultArray = (JSONArray) resultJson.get("object");
					for (int i = 0; i < resultArray.length(); i++) {
						JSONObject time = resultArray.getJSONObject(i);
						ObjectMapper objectMapper = new ObjectMapper();
						UserTimeBean userTime = objectMapper.readValue(time.toString(), UserTimeBean.class);
						userTimeList.add(userTime);
					}
					retCode.setObj(userTimeList);
					return retCode;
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
