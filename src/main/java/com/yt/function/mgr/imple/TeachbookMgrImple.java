/*
 * Fetches teaching data from a remote web service (book series, units, unit and child exercise
 * scores, teacher class lists and client app lists) and returns each result as a RetCode. Each
 * public method checks its arguments and puts them, with the session id, into a JSONObject. It
 * then calls WebserviceFacade.getResult with an operation name and copies the reply's code and
 * desc into a ResultRetCode. On code 0 it maps the reply's "object" payload into beans with
 * Jackson. The methods share only the facade built in the constructor and keep no other state, so
 * they need no call order among themselves.
 */
package com.yt.function.mgr.imple;

import android.content.Context;

import com.normevo.common.base.ResultRetCode;
import com.normevo.common.base.RetCode;
import com.normevo.common.exception.PropertyErrorException;
import com.normevo.common.exception.UnKnowErrorException;
import com.normevo.common.utils.StringUtils;
import com.normevo.module.network.service.WebserviceFacade;
import com.yt.function.form.BookSeriesBean;
import com.yt.function.form.ClientApps;
import com.yt.function.form.ExcriseResultBean;
import com.yt.function.form.TClassBean;
import com.yt.function.form.TeachBookBean;
import com.yt.function.form.UnitBean;
import com.yt.function.form.UnitScoreBean;
import com.yt.function.mgr.TeachbookMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A null reply from the facade becomes retCode 1001 with a fixed busy-server description. Any
 * exception thrown after argument validation is rethrown as UnKnowErrorException carrying only the
 * original message.
 */
public class TeachbookMgrImple implements TeachbookMgr {

	/**
	 * Built once per instance from the Context given to the constructor, and used by every request
	 * method.
	 */
	private WebserviceFacade webserviceFacade;

	public TeachbookMgrImple(Context context) {
		webserviceFacade = new WebserviceFacade(context);
	}
	
	/**
	 * Asks FETCH_BOOK_SERIES_LIST_BY_GRADE for the series of one school and grade. On code 0, obj
	 * is a List<BookSeriesBean> in the order the server sent, and it is empty when the array is
	 * empty.
	 */
	@Override
	public RetCode getBookSeriesList(int schoolId, int grade, String sessionId)
			throws UnKnowErrorException, PropertyErrorException {
		// The ints become strings so they can be checked with sessionId in one StringUtils.isNull
		// call. This throw sits outside the try, so it reaches the caller as
		// PropertyErrorException instead of being wrapped.
		if(StringUtils.isNull(schoolId+"",grade+"",sessionId)) {
			throw new PropertyErrorException("参数错误！");
		}
		
		// Created before the request so that every returning path (success, server error or null
		// reply) fills this same object.
		ResultRetCode retCode = new ResultRetCode();
	    try {
	    	List<BookSeriesBean> bookSeriesList = new ArrayList<BookSeriesBean>();
	    	JSONObject paramsJson = new JSONObject();
	    	paramsJson.put("schoolId", schoolId);
	    	paramsJson.put("grade", grade);
	    	paramsJson.put("sessionId", sessionId);
	    	
	    	// The second argument names the remote operation, and the keys put above must be the
	    	// ones that operation reads.
	    	JSONObject resultJson = webserviceFacade.getResult(paramsJson,"FETCH_BOOK_SERIES_LIST_BY_GRADE");
	        // A null reply carries no server code, so the else branch supplies 1001 itself.
	        if(resultJson != null) {
	        	// Going through toString and then parseInt accepts the code as a number or as a
	        	// numeric string: 0 and "0" both give 0. A non-numeric value throws
	        	// NumberFormatException, which the catch wraps.
	        	int code = Integer.parseInt(resultJson.get("code").toString());
		        String desc = resultJson.get("desc").toString();
		        
		        // The server's code and desc are kept even when the code is non-zero; in that case
		        // obj is left unset.
		        retCode.setRetCode(code);
		        retCode.setRetDesc(desc);

		        if(code==0) {
		        	
		        	// The cast expects "object" to be a JSON array. Any other type raises
		        	// ClassCastException, and a missing key makes get throw JSONException; the
		        	// catch wraps both.
		        	JSONArray resultArray = (JSONArray)resultJson.get("object");
		        	
		        	for(int i=0;i<resultArray.length();i++) {
		        		JSONObject bookSeries = resultArray.getJSONObject(i);
		        		// Each element is turned back into text and read by a new ObjectMapper. A
		        		// key the bean cannot map can make readValue throw, which discards the
		        		// whole list rather than skipping that element.
		        		ObjectMapper objectMapper = new ObjectMapper();
		        		BookSeriesBean bookSeriesBean = objectMapper.readValue(bookSeries.toString(), BookSeriesBean.class);
		        		
		        		bookSeriesList.add(bookSeriesBean);
		        	}
		        	
		        	retCode.setObj(bookSeriesList);
		        }
	        } else {
	        	// 1001 is the code this class uses only when the facade returns null.
	        	retCode.setRetCode(1001);
		        retCode.setRetDesc("服务器繁忙，请稍后再尝试!");
	        }
	    } catch(Exception e) {
			// Only the message is passed on; the caught exception itself is not attached as a
			// cause.
			throw new UnKnowErrorException(e.getMessage());
	    }
		return retCode;
	}

	/**
	 * Requests FETCH_UNIT_LIST for one book and student. On code 0, obj holds a List<UnitBean>.
	 */
	@Override
	public RetCode getUnitList(int bookId, int stuId, String sessionId)
			throws UnKnowErrorException, PropertyErrorException {
	  if(StringUtils.isNull(bookId+"",stuId+"",sessionId)) {
			throw new PropertyErrorException("参数错误！");
		}
		
		ResultRetCode retCode = new ResultRetCode();
	    try {
	    	List<UnitBean> unitList = new ArrayList<UnitBean>();
	    	JSONObject paramsJson = new JSONObject();
	    	paramsJson.put("bookId", bookId);
	    	// The parameter is stuId, but the service reads it under the key userId.
	    	paramsJson.put("userId", stuId);
	    	paramsJson.put("sessionId", sessionId);
	    	
	    	JSONObject resultJson = webserviceFacade.getResult(paramsJson,"FETCH_UNIT_LIST");
	        if(resultJson != null) {
	        	int code = Integer.parseInt(resultJson.get("code").toString());
		        String desc = resultJson.get("desc").toString();
		        
		        retCode.setRetCode(code);
		        retCode.setRetDesc(desc);

		        if(code==0) {
		        	
		        	JSONArray resultArray = (JSONArray)resultJson.get("object");
		        	
		        	for(int i=0;i<resultArray.length();i++) {
		        		JSONObject unit = resultArray.getJSONObject(i);
		        		ObjectMapper objectMapper = new ObjectMapper();
		        		UnitBean unitBean = objectMapper.readValue(unit.toString(), UnitBean.class);
		        		
		        		unitList.add(unitBean);
		        	}
		        	
		        	retCode.setObj(unitList);
		        }
	        } else {
	        	retCode.setRetCode(1001);
		        retCode.setRetDesc("服务器繁忙，请稍后再尝试!");
	        }
	    } catch(Exception e) {
			throw new UnKnowErrorException(e.getMessage());
	    }
		return retCode;	
	}

	/**
	 * Calls FETCH_UNIT_EXERCISE_TOP for one unit and student and, on code 0, returns a
	 * List<UnitScoreBean> in obj.
	 */
	@Override
	public RetCode getUnitExerciseScore(int unitId, int stuId, String sessionId)
			throws UnKnowErrorException, PropertyErrorException {
	  if(StringUtils.isNull(unitId+"",stuId+"",sessionId)) {
			throw new PropertyErrorException("参数错误！");
		}
		
		ResultRetCode retCode = new ResultRetCode();
	    try {
	    	List<UnitScoreBean> unitScoreList = new ArrayList<UnitScoreBean>();
	    	JSONObject paramsJson = new JSONObject();
	    	paramsJson.put("unitId", unitId);
	    	// As in getUnitList, the student id travels under the key userId.
	    	paramsJson.put("userId", stuId);
	    	paramsJson.put("sessionId", sessionId);
	    	
	    	JSONObject resultJson = webserviceFacade.getResult(paramsJson,"FETCH_UNIT_EXERCISE_TOP");
	        if(resultJson != null) {
	        	int code = Integer.parseInt(resultJson.get("code").toString());
		        String desc = resultJson.get("desc").toString();
		        
		        retCode.setRetCode(code);
		        retCode.setRetDesc(desc);

		        if(code==0) {
		        	
		        	JSONArray resultArray = (JSONArray)resultJson.get("object");
		        	
		        	for(int i=0;i<resultArray.length();i++) {
		        		JSONObject unitScore = resultArray.getJSONObject(i);
		        		ObjectMapper objectMapper = new ObjectMapper();
		        		UnitScoreBean unitScoreBean = objectMapper.readValue(unitScore.toString(), UnitScoreBean.class);
		        		
		        		unitScoreList.add(unitScoreBean);
		        	}
		        	
		        	retCode.setObj(unitScoreList);
		        }
	        } else {
	        	retCode.setRetCode(1001);
		        retCode.setRetDesc("服务器繁忙，请稍后再尝试!");
	        }
	    } catch(Exception e) {
			throw new UnKnowErrorException(e.getMessage());
	    }
		return retCode;
	}

	/**
	 * A paged request: nowPage and pageSize are sent unchanged, and the total page count comes
	 * back through retDesc rather than obj.
	 */
	@Override
	public RetCode getChildExerciseScore(int stuId, int nowPage, int pageSize,
			String sessionId) throws UnKnowErrorException,
			PropertyErrorException {
	  if(StringUtils.isNull(stuId+"",nowPage+"",pageSize+"",sessionId)) {
			throw new PropertyErrorException("参数错误！");
		}
		
		ResultRetCode retCode = new ResultRetCode();
	    try {
	    	JSONObject paramsJson = new JSONObject();
	    	paramsJson.put("userId", stuId);
	    	paramsJson.put("nowPage", nowPage);
	    	paramsJson.put("pageSize", pageSize);
	    	paramsJson.put("sessionId", sessionId);
	    	
	    	JSONObject resultJson = webserviceFacade.getResult(paramsJson,"FETCH_CHILD_EXERCISE_SCORE");
	        if(resultJson != null) {
	        	int code = Integer.parseInt(resultJson.get("code").toString());
		        String desc = resultJson.get("desc").toString();
		        
		        retCode.setRetCode(code);
		        retCode.setRetDesc(desc);

		        if(code==0) {
		        	
		        	// Here "object" is a JSON object, not an array, and each of its keys holds an
		        	// array of results. For example, {"k1":[r1,r2],"k2":[r3]} becomes a map with
		        	// two entries whose lists have sizes 2 and 1.
		        	JSONObject excriseResultObject = (JSONObject)resultJson.get("object");
		        	// A HashMap does not keep the reply's key order, so a caller that needs an
		        	// order must sort the keys itself.
		        	Map<String, Object> paramMap = new HashMap<String,Object>();
		        	
		        	Iterator<?> iterator = excriseResultObject.keys();
		        	while(iterator.hasNext())
		        	{
		        		String date = iterator.next().toString();
		        		// Each value must be a JSON array. A non-array value throws
		        		// ClassCastException, and the whole map is lost through the catch.
		        		JSONArray excriseResultArray = (JSONArray)excriseResultObject.get(date);
		        		
		        		List<ExcriseResultBean> excriseResultList = new ArrayList<ExcriseResultBean>();
		        		for(int i=0;i<excriseResultArray.length();i++) {
			        		JSONObject excriseResult = excriseResultArray.getJSONObject(i);
			        		ObjectMapper objectMapper = new ObjectMapper();
			        		ExcriseResultBean excriseResultBean = objectMapper.readValue(excriseResult.toString(), ExcriseResultBean.class);
			        		
			        		excriseResultList.add(excriseResultBean);
			        	}
		        		
		        		// Each key maps to its own new list, so keys never share results.
		        		paramMap.put(date, excriseResultList);
		        	}
		        	
		        	retCode.setObj(paramMap);
		        	// On success, the server's desc set above is overwritten with the reply's
		        	// totalPage value, so callers read the page count through getRetDesc. A reply
		        	// without totalPage throws JSONException, which is wrapped.
		        	retCode.setRetDesc(resultJson.get("totalPage").toString());
		        }
	        } else {
	        	retCode.setRetCode(1001);
		        retCode.setRetDesc("服务器繁忙，请稍后再尝试!");
	        }
	    } catch(Exception e) {
			throw new UnKnowErrorException(e.getMessage());
	    }
		return retCode;
	}

	/**
	 * Calls FETCH_BOOK_SERIES_LIST_BY_SCHOOL with school, subject and user. Elements are mapped to
	 * TeachBookBean, not BookSeriesBean, despite the list's name.
	 */
	@Override
	public RetCode getBookSeriesListBySchool(int schoolId, int subject,int userId,
			String sessionId) throws UnKnowErrorException,
			PropertyErrorException {
		if(StringUtils.isNull(schoolId+"",subject+"",userId+"",sessionId)) {
			throw new PropertyErrorException("参数错误！");
		}
		
		ResultRetCode retCode = new ResultRetCode();
	    try {
	    	List<TeachBookBean> bookSeriesList = new ArrayList<TeachBookBean>();
	    	JSONObject paramsJson = new JSONObject();
	    	paramsJson.put("schoolId", schoolId);
	    	paramsJson.put("subject", subject);
	    	paramsJson.put("userId", userId);
	    	paramsJson.put("sessionId", sessionId);
	    	
	    	JSONObject resultJson = webserviceFacade.getResult(paramsJson,"FETCH_BOOK_SERIES_LIST_BY_SCHOOL");
	        if(resultJson != null) {
	        	int code = Integer.parseInt(resultJson.get("code").toString());
		        String desc = resultJson.get("desc").toString();
		        
		        retCode.setRetCode(code);
		        retCode.setRetDesc(desc);

		        if(code==0) {
		        	
		        	JSONArray resultArray = (JSONArray)resultJson.get("object");
		        	
		        	for(int i=0;i<resultArray.length();i++) {
		        		JSONObject bookSeries = resultArray.getJSONObject(i);
		        		ObjectMapper objectMapper = new ObjectMapper();
		        		// The bean type here must match the element shape of this operation's
		        		// reply, which differs from FETCH_BOOK_SERIES_LIST_BY_GRADE.
		        		TeachBookBean bookSeriesBean = objectMapper.readValue(bookSeries.toString(), TeachBookBean.class);
		        		
		        		bookSeriesList.add(bookSeriesBean);
		        	}
		        	
		        	retCode.setObj(bookSeriesList);
		        }
	        } else {
	        	retCode.setRetCode(1001);
		        retCode.setRetDesc("服务器繁忙，请稍后再尝试!");
	        }
	    } catch(Exception e) {
			throw new UnKnowErrorException(e.getMessage());
	    }
		return retCode;
	}

	/**
	 * Calls FETCH_BOOK_SERIES_LIST_BY_TH_GRADE for one user and series. On code 0, obj holds a
	 * List<TeachBookBean>.
	 */
	@Override
	public RetCode getBookSeriesListByThGrade(int userId, int seriesId,
			String sessionId) throws UnKnowErrorException,
			PropertyErrorException {
		if(StringUtils.isNull(userId+"",seriesId+"",sessionId)) {
			throw new PropertyErrorException("参数错误！");
		}
		
		ResultRetCode retCode = new ResultRetCode();
	    try {
	    	List<TeachBookBean> teachBookList = new ArrayList<TeachBookBean>();
	    	JSONObject paramsJson = new JSONObject();
	    	paramsJson.put("userId", userId);
	    	paramsJson.put("seriesId", seriesId);	  
	    	paramsJson.put("sessionId", sessionId);
	    	
	    	JSONObject resultJson = webserviceFacade.getResult(paramsJson,"FETCH_BOOK_SERIES_LIST_BY_TH_GRADE");
	        if(resultJson != null) {
	        	int code = Integer.parseInt(resultJson.get("code").toString());
		        String desc = resultJson.get("desc").toString();
		        
		        retCode.setRetCode(code);
		        retCode.setRetDesc(desc);

		        if(code==0) {
		        	
		        	JSONArray resultArray = (JSONArray)resultJson.get("object");
		        	
		        	for(int i=0;i<resultArray.length();i++) {
		        		JSONObject teachBook = resultArray.getJSONObject(i);
		        		ObjectMapper objectMapper = new ObjectMapper();
		        		TeachBookBean teachBookBean = objectMapper.readValue(teachBook.toString(), TeachBookBean.class);
		        		
		        		teachBookList.add(teachBookBean);
		        	}
		        	
		        	retCode.setObj(teachBookList);
		        }
	        } else {
	        	retCode.setRetCode(1001);
		        retCode.setRetDesc("服务器繁忙，请稍后再尝试!");
	        }
	    } catch(Exception e) {
			throw new UnKnowErrorException(e.getMessage());
	    }
		return retCode;
	}

	/**
	 * Sends only bookId and sessionId to FETCH_UNIT_LIST_BY_TH. It returns the same UnitBean list
	 * type as getUnitList, so callers can handle both results alike.
	 */
	@Override
	public RetCode getUnitListByBook(int bookId,String sessionId)
			throws UnKnowErrorException, PropertyErrorException {
		if(StringUtils.isNull(bookId+"",sessionId)) {
			throw new PropertyErrorException("参数错误！");
		}
		
		ResultRetCode retCode = new ResultRetCode();
	    try {
	    	List<UnitBean> unitList = new ArrayList<UnitBean>();
	    	JSONObject paramsJson = new JSONObject();
	    	paramsJson.put("bookId", bookId);
	    	paramsJson.put("sessionId", sessionId);
	    	
	    	JSONObject resultJson = webserviceFacade.getResult(paramsJson,"FETCH_UNIT_LIST_BY_TH");
	        if(resultJson != null) {
	        	int code = Integer.parseInt(resultJson.get("code").toString());
		        String desc = resultJson.get("desc").toString();
		        
		        retCode.setRetCode(code);
		        retCode.setRetDesc(desc);

		        if(code==0) {
		        	
		        	JSONArray resultArray = (JSONArray)resultJson.get("object");
		        	
		        	for(int i=0;i<resultArray.length();i++) {
		        		JSONObject unit = resultArray.getJSONObject(i);
		        		ObjectMapper objectMapper = new ObjectMapper();
		        		UnitBean unitBean = objectMapper.readValue(unit.toString(), UnitBean.class);
		        		
		        		unitList.add(unitBean);
		        	}
		        	
		        	retCode.setObj(unitList);
		        }
	        } else {
	        	retCode.setRetCode(1001);
		        retCode.setRetDesc("服务器繁忙，请稍后再尝试!");
	        }
	    } catch(Exception e) {
			throw new UnKnowErrorException(e.getMessage());
	    }
		return retCode;
	}

	/**
	 * Fetches the classes of one teacher, optionally narrowed by a grade string that is sent as
	 * given. Validation covers teacherId and sessionId only.
	 */
	@Override
	public RetCode getClassListByTeacher(int teacherId, String grade,
			String sessionId) throws UnKnowErrorException,
			PropertyErrorException {
		if(StringUtils.isNull(teacherId+"",sessionId)) {
			throw new PropertyErrorException("参数错误！");
		}
		
		ResultRetCode retCode = new ResultRetCode();
	    try {
	    	List<TClassBean> classList = new ArrayList<TClassBean>();
	    	JSONObject paramsJson = new JSONObject();
	    	paramsJson.put("teacherId", teacherId);	  
	    	// With the JSONObject on Android, putting a null grade removes the key, so the request
	    	// then goes out without a grade.
	    	paramsJson.put("grade", grade);	 
	    	paramsJson.put("sessionId", sessionId);
	    	
	    	JSONObject resultJson = webserviceFacade.getResult(paramsJson,"FETCH_CLASS_LIST_BY_TEACHER");
	        if(resultJson != null) {
	        	int code = Integer.parseInt(resultJson.get("code").toString());
		        String desc = resultJson.get("desc").toString();
		        
		        retCode.setRetCode(code);
		        retCode.setRetDesc(desc);

		        if(code==0) {
		        	
		        	JSONArray resultArray = (JSONArray)resultJson.get("object");
		        	
		        	for(int i=0;i<resultArray.length();i++) {
		        		JSONObject tClass = resultArray.getJSONObject(i);
		        		ObjectMapper objectMapper = new ObjectMapper();
		        		TClassBean classBean = objectMapper.readValue(tClass.toString(), TClassBean.class);
		        		
		        		classList.add(classBean);
		        	}
		        	
		        	retCode.setObj(classList);
		        }
	        } else {
	        	retCode.setRetCode(1001);
		        retCode.setRetDesc("服务器繁忙，请稍后再尝试!");
	        }
	    } catch(Exception e) {
			throw new UnKnowErrorException(e.getMessage());
	    }
		return retCode;
	}

	/**
	 * Calls FETCH_CLIENT_APP_LIST_BY_GROUP for one app group. On code 0, obj holds a
	 * List<ClientApps>.
	 */
	@Override
	public RetCode getClientAppListByGroup(int appGroup, String sessionId)
			throws UnKnowErrorException, PropertyErrorException {
		if(StringUtils.isNull(appGroup+"",sessionId)) {
			throw new PropertyErrorException("参数错误！");
		}
		
		ResultRetCode retCode = new ResultRetCode();
	    try {
	    	List<ClientApps> appList = new ArrayList<ClientApps>();
	    	JSONObject paramsJson = new JSONObject();
	    	paramsJson.put("appGroup", appGroup);  
	    	paramsJson.put("sessionId", sessionId);
	    	
	    	JSONObject resultJson = webserviceFacade.getResult(paramsJson,"FETCH_CLIENT_APP_LIST_BY_GROUP");
	        if(resultJson != null) {
	        	int code = Integer.parseInt(resultJson.get("code").toString());
		        String desc = resultJson.get("desc").toString();
		        
		        retCode.setRetCode(code);
		        retCode.setRetDesc(desc);

		        if(code==0) {
		        	
		        	JSONArray resultArray = (JSONArray)resultJson.get("object");
		        	
		        	for(int i=0;i<resultArray.length();i++) {
		        		JSONObject app = resultArray.getJSONObject(i);
		        		ObjectMapper objectMapper = new ObjectMapper();
		        		ClientApps apps = objectMapper.readValue(app.toString(), ClientApps.class);
		        		
		        		appList.add(apps);
		        	}
		        	
		        	retCode.setObj(appList);
		        }
	        } else {
	        	retCode.setRetCode(1001);
		        retCode.setRetDesc("服务器繁忙，请稍后再尝试!");
	        }
	    } catch(Exception e) {
			throw new UnKnowErrorException(e.getMessage());
	    }
		// For a non-zero server code, this returns the server's code and desc with obj unset; for
		// a null reply, it returns 1001.
		return retCode;
	}
}
