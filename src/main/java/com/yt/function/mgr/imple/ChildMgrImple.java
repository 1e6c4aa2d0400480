/*
 * Sends child-account requests to the remote webservice: listing, adding by account or serial,
 * removing, and asking whether the user has proxy service. Each method checks its arguments with
 * StringUtils.isNull, builds a JSONObject, and calls webserviceFacade.getResult with an operation
 * name. The reply's "code" and "desc" go into a RetCode. On code 0 the list call maps "object"
 * into ChildInfoBean entries, while the add and proxy calls keep "object" as a string. A null
 * reply gives code 1001, and any exception becomes UnKnowErrorException.
 */
package com.yt.function.mgr.imple;

import android.content.Context;

import com.normevo.common.base.NormalRetCode;
import com.normevo.common.base.ResultRetCode;
import com.normevo.common.base.RetCode;
import com.normevo.common.exception.PropertyErrorException;
import com.normevo.common.exception.UnKnowErrorException;
import com.normevo.common.utils.StringUtils;
import com.normevo.module.network.service.WebserviceFacade;
import com.yt.function.mgr.ChildMgr;
import com.yt.user.form.ChildInfoBean;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONObject;

public class ChildMgrImple implements ChildMgr 
{
    /**
     * Built once from the constructor's Context and used by every call in this class.
     */
    private WebserviceFacade webserviceFacade;
	
	public ChildMgrImple(Context context)
	{
		this.webserviceFacade = new WebserviceFacade(context);
	}

	@Override
	public RetCode getChildList(int userId, String sessionId)
			throws UnKnowErrorException, PropertyErrorException 
	{
		// userId is turned into a string so it can share the isNull check with sessionId.
		if(StringUtils.isNull(new StringBuilder(String.valueOf(userId)).toString(), sessionId))
			throw new PropertyErrorException("参数错误！");
		
		ResultRetCode retCode = new ResultRetCode();
		try
		{
			// Filled only on code 0; an empty "object" array yields an empty list.
			List<ChildInfoBean> childList = new ArrayList<ChildInfoBean>();
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("userId", userId);
			paramsJson.put("sessionId", sessionId);
			
			JSONObject resultJson = this.webserviceFacade.getResult(paramsJson, "FETCH_SON_LIST");
			if(resultJson != null)
			{
				int code = Integer.parseInt(resultJson.get("code").toString());
				String desc = resultJson.get("desc").toString();
				
				retCode.setRetCode(code);
				retCode.setRetDesc(desc);
				
				if(code == 0)
				{
					// The cast expects "object" to be a JSON array; each element is mapped through
					// Jackson into a ChildInfoBean.
					JSONArray childArray = (JSONArray) resultJson.get("object");
					for(int i=0; i<childArray.length(); i++)
					{
						JSONObject child = childArray.getJSONObject(i);
						
						ObjectMapper objectMapper = new ObjectMapper();
						ChildInfoBean childInfoBean = objectMapper.readValue(child.toString(), ChildInfoBean.class);
						childList.add(childInfoBean);
					}
					
					retCode.setObj(childList);
				}
			}
			else//服务器繁忙！
			{
				retCode.setRetCode(1001);
				retCode.setRetDesc("服务器繁忙，请稍后再尝试!");
			}
			return retCode;
		}
		catch(Exception e)
		{
			throw new UnKnowErrorException(e.getMessage());
		}
	}

	/**
	 * 添加孩子
	 */
	@Override
	public RetCode addChild(int userId, String stuAccount, String stuName, String stuNumber, String sessionId)
			throws UnKnowErrorException, PropertyErrorException 
	{
		// stuNumber is not part of the check, so it is sent as given, even when empty.
		if(StringUtils.isNull(new StringBuilder(String.valueOf(userId)).toString(), stuAccount , stuName , sessionId))
			throw new PropertyErrorException("参数错误！");
		
		ResultRetCode retCode = new ResultRetCode();
		try
		{
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("sessionId", sessionId);
			paramsJson.put("userId", userId);
			// The server keys differ from the parameter names: the student account goes out as
			// "account" and the name as "zhName".
			paramsJson.put("account", stuAccount);
			paramsJson.put("zhName", stuName);
			paramsJson.put("stuNumber", stuNumber);
			
			JSONObject resultJson = this.webserviceFacade.getResult(paramsJson, "ADD_SON");
			if(resultJson != null)
			{
				int code = Integer.parseInt(resultJson.get("code").toString());
				String desc = resultJson.get("desc").toString();
				
				retCode.setRetCode(code);
				retCode.setRetDesc(desc);
				
				// The success payload is the string form of "object", whatever JSON type it has;
				// it is not mapped to a bean.
				if(code == 0)
					retCode.setObj(resultJson.get("object").toString());
			}
			else//服务器繁忙！
			{
				retCode.setRetCode(1001);
				retCode.setRetDesc("服务器繁忙，请稍后再尝试!");
			}
			return retCode;
		}
		catch(Exception e)
		{
			throw new UnKnowErrorException(e.getMessage());
		}
	}

	/**
	 * 根据序列号添加孩子
	 */
	@Override
	public RetCode addChildBySerial(int userId, String serial, String stuName, String stuNumber, String sessionId)
			throws UnKnowErrorException, PropertyErrorException 
	{
		// Same checks as addChild; stuNumber is again left out of the check.
		if(StringUtils.isNull(new StringBuilder(String.valueOf(userId)).toString(), serial ,stuName ,sessionId))
			throw new PropertyErrorException("参数错误！");
		
		ResultRetCode retCode = new ResultRetCode();
		try
		{
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("sessionId", sessionId);
			paramsJson.put("userId", userId);
			// The serial takes the place of the account; the other keys match those sent by
			// addChild.
			paramsJson.put("serial", serial);
			paramsJson.put("zhName", stuName);
			paramsJson.put("stuNumber", stuNumber);
			
			JSONObject resultJson = this.webserviceFacade.getResult(paramsJson, "ADD_SON_BY_SERIAL");
			if(resultJson != null)
			{
				int code = Integer.parseInt(resultJson.get("code").toString());
				String desc = resultJson.get("desc").toString();
				
				retCode.setRetCode(code);
				retCode.setRetDesc(desc);
				
				if(code == 0)
					retCode.setObj(resultJson.get("object").toString());
			}
			else//服务器繁忙！
			{
				retCode.setRetCode(1001);
				retCode.setRetDesc("服务器繁忙，请稍后再尝试!");
			}
			return retCode;
		}
		catch(Exception e)
		{
			throw new UnKnowErrorException(e.getMessage());
		}
	}

	/**
	 * 移除孩子 
	 */
	@Override
	public RetCode removeChild(int userId, int sonId, String sessionId)
			throws UnKnowErrorException, PropertyErrorException 
	{
		// Both ids are turned into strings so they share the isNull check with sessionId.
		if(StringUtils.isNull(new StringBuilder(String.valueOf(userId)).toString(), new StringBuilder(String.valueOf(sonId)).toString(),sessionId))
			throw new PropertyErrorException("参数错误！");
		
		// NormalRetCode, because removal returns only a code and description.
		RetCode retCode = new NormalRetCode();
		try
		{
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("sessionId", sessionId);
			paramsJson.put("userId", userId);
			paramsJson.put("sonId", sonId);
			
			JSONObject resultJson = this.webserviceFacade.getResult(paramsJson, "REMOVE_SON");
			if(resultJson != null)
			{
				int code = Integer.parseInt(resultJson.get("code").toString());
				String desc = resultJson.get("desc").toString();
				
				retCode.setRetCode(code);
				retCode.setRetDesc(desc);
			}
			else//服务器繁忙！
			{
				retCode.setRetCode(1001);
				retCode.setRetDesc("服务器繁忙，请稍后再尝试!");
			}
			return retCode;
		}
		catch(Exception e)
		{
			throw new UnKnowErrorException(e.getMessage());
		}
	}

	/**
	 * 用户是否开通代理服务
	 */
	@Override
	public RetCode getChildIfProxy(int userId, String sessionId)
			throws UnKnowErrorException, PropertyErrorException 
	{
		if(StringUtils.isNull(new StringBuilder(String.valueOf(userId)).toString(),sessionId))
			throw new PropertyErrorException("参数错误！");
		
		ResultRetCode retCode = new ResultRetCode();
		try
		{
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("sessionId", sessionId);
			paramsJson.put("userId", userId);
			
			JSONObject resultJson = this.webserviceFacade.getResult(paramsJson, "FETCH_IF_PROXY");
			if(resultJson != null)
			{
				int code = Integer.parseInt(resultJson.get("code").toString());
				String desc = resultJson.get("desc").toString();
				
				retCode.setRetCode(code);
				retCode.setRetDesc(desc);
				
				// The proxy answer is handed back as the string form of "object"; callers must
				// interpret that text themselves.
				if(code == 0)
					retCode.setObj(resultJson.get("object").toString());
			}
			else//服务器繁忙！
			{
				retCode.setRetCode(1001);
				retCode.setRetDesc("服务器繁忙，请稍后再尝试!");
			}
			return retCode;
		}
		catch(Exception e)
		{
			// Any failure in the try, including a missing "code" or "desc" key, comes out as
			// UnKnowErrorException with the original message.
			throw new UnKnowErrorException(e.getMessage());
		}
	}

}
