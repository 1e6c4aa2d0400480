/*
 * Wraps remote webservice calls for payment keys and parent orders, turning each server reply into
 * a RetCode. Each method checks its arguments, puts them in a JSONObject, and passes it with an
 * operation name to webserviceFacade.getResult. It copies the reply's "code" and "desc" into the
 * RetCode, and on code 0 uses a Jackson ObjectMapper to turn "object" into beans. A null reply
 * becomes code 1001 with a busy message. Any exception inside a call comes back as
 * UnKnowErrorException.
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
import com.yt.function.form.AlipayKeysBean;
import com.yt.function.form.UserOrderBean;
import com.yt.function.mgr.AlipayMgr;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONObject;

public class AlipayMgrImple implements AlipayMgr 
{
	/**
	 * Built once from the constructor's Context and shared by all six calls; it is the only state
	 * the class holds.
	 */
	private WebserviceFacade webserviceFacade;
	
	public AlipayMgrImple(Context context)
	{
		this.webserviceFacade = new WebserviceFacade(context);
	}

	/**
	 * 获取支付宝支付密匙 
	 */
	@Override
	public RetCode fetchAlipayKey(String sessionId)
			throws PropertyErrorException, UnKnowErrorException 
    {
		// A session id rejected by StringUtils.isNull stops the call with PropertyErrorException
		// before any request is sent.
		if(StringUtils.isNull(sessionId))
			throw new PropertyErrorException("参数错误！");
		
		// ResultRetCode is used here because a successful reply carries a payload through setObj.
		ResultRetCode retCode = new ResultRetCode();
		try
		{
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("sessionId", sessionId);
			
			JSONObject resultJson = this.webserviceFacade.getResult(paramsJson, "FETCH_ALIPAY_KEY");
			if(resultJson != null)
			{
				// The code is parsed from the value's string form. A non-numeric value, or a
				// missing "code" or "desc" key, throws, and the catch turns that into
				// UnKnowErrorException.
				int code = Integer.parseInt(resultJson.get("code").toString());
				String desc = resultJson.get("desc").toString();
				
				retCode.setRetCode(code);
				retCode.setRetDesc(desc);
				
				// Only code 0 fills the payload. Any other code returns just the code and
				// description, so callers must check the code before reading the object.
				if(code == 0)
				{
					// The cast expects "object" to be a JSON object; any other type throws
					// ClassCastException, which ends up as UnKnowErrorException.
					JSONObject alipy = (JSONObject) resultJson.get("object");
					
					ObjectMapper objectMapper = new ObjectMapper();
					// Going through toString lets Jackson map the org.json object onto the bean's
					// properties by name.
					AlipayKeysBean alipayKeys = objectMapper.readValue(alipy.toString(), AlipayKeysBean.class);
					retCode.setObj(alipayKeys);
				}
			}
			else//服务器繁忙！
			{
				// 1001 is set locally when getResult returns null, so callers can tell "no reply"
				// apart from codes the server sent.
				retCode.setRetCode(1001);
				retCode.setRetDesc("服务器繁忙，请稍后再尝试!");
			}
			return retCode;
		}
		catch(Exception e)
		{
			// Every failure in the try, from building the JSON to Jackson mapping, comes out as
			// this exception carrying only the original message.
			throw new UnKnowErrorException(e.getMessage());
		}
	}

	/**
	 * 提交家长订单
	 */
	@Override
	public RetCode commitParentOrder(String mealId, String userId,
			String account, String sessionId) throws PropertyErrorException,
			UnKnowErrorException 
	{
		// All four values must pass the same StringUtils.isNull check, or no request is made.
		if(StringUtils.isNull(mealId, userId, account, sessionId))
			throw new PropertyErrorException("参数错误！");
		
		ResultRetCode retCode = new ResultRetCode();
		try
		{
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("mealId", mealId);
			paramsJson.put("userId", userId);
			paramsJson.put("account", account);
			paramsJson.put("sessionId", sessionId);
			
			// On code 0 the reply's "object" is read as a single order and mapped into a
			// UserOrderBean.
			JSONObject resultJson = this.webserviceFacade.getResult(paramsJson, "COMMIT_PARENT_ORDER");
			if(resultJson != null)
			{
				int code = Integer.parseInt(resultJson.get("code").toString());
				String desc = resultJson.get("desc").toString();
				
				retCode.setRetCode(code);
				retCode.setRetDesc(desc);
				
				if(code == 0)
				{
					JSONObject order = (JSONObject) resultJson.get("object");
					
					ObjectMapper objectMapper = new ObjectMapper();
					UserOrderBean userOrder = objectMapper.readValue(order.toString(), UserOrderBean.class);
					retCode.setObj(userOrder);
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
	 * 获取订单列表
	 */
	@Override
	public RetCode fetchParentOrderList(int userId, int mealType,
			String orderState, int nowPage, int pageSize, String sessionId)
			throws PropertyErrorException, UnKnowErrorException 
	{
		// userId and mealType are turned into strings so they can go through the same
		// StringUtils.isNull check as the string arguments. nowPage and pageSize are not checked
		// and are sent as given.
		if(StringUtils.isNull(new StringBuilder(String.valueOf(userId)).toString(), 
				new StringBuilder(String.valueOf(mealType)).toString(), orderState, sessionId))
			throw new PropertyErrorException("参数错误！");
		
		ResultRetCode retCode = new ResultRetCode();
		try
		{
			// Filled only on code 0; an empty "object" array gives an empty list, not null.
			List<UserOrderBean> orderList = new ArrayList<UserOrderBean>();
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("userId", userId);
			paramsJson.put("mealType", mealType);
			paramsJson.put("orderState", orderState);
			paramsJson.put("nowPage", nowPage);
			paramsJson.put("pageSize", pageSize);
			paramsJson.put("sessionId", sessionId);
			
			JSONObject resultJson = this.webserviceFacade.getResult(paramsJson, "FETCH_PARENT_ORDER_LIST");
			if(resultJson != null)
			{
				int code = Integer.parseInt(resultJson.get("code").toString());
				String desc = resultJson.get("desc").toString();
				
				// Here code and desc are copied only on a non-zero code, so a successful result
				// keeps the code that ResultRetCode starts with.
				if(code == 0)
				{
					JSONArray orderArray = (JSONArray) resultJson.get("object");
					for(int i=0; i<orderArray.length(); i++)
					{
						JSONObject order = orderArray.getJSONObject(i);
						
						// A fresh mapper is built for each element; each array entry must be a
						// JSON object, or getJSONObject throws.
						ObjectMapper objectMapper = new ObjectMapper();
						UserOrderBean userOrder = objectMapper.readValue(order.toString(), UserOrderBean.class);
						orderList.add(userOrder);
					}
					retCode.setObj(orderList);
					// On success the description field holds the reply's "totalPageSize" as text,
					// not the server's desc. For example, a reply with totalPageSize 3 gives
					// getRetDesc() "3".
					retCode.setRetDesc(resultJson.get("totalPageSize").toString());
				}
				else
				{
					retCode.setRetCode(code);
					retCode.setRetDesc(desc);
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
	 * 修改订单
	 */
	@Override
	public RetCode motifyOrder(UserOrderBean userOrderBean, String sessionId)
			throws PropertyErrorException, UnKnowErrorException 
	{
		// A null bean and a rejected session id both fail with the same PropertyErrorException
		// message.
		if(userOrderBean == null)
			throw new PropertyErrorException("参数错误！");
		
		if(StringUtils.isNull(sessionId))
			throw new PropertyErrorException("参数错误！");
		
		ResultRetCode retCode = new ResultRetCode();
		try
		{
			JSONObject paramsJson = new JSONObject();
			// Only the order id, the three invoice fields and the session are sent; the bean's
			// other fields are ignored.
			paramsJson.put("orderId", userOrderBean.getOrderId());
			paramsJson.put("needInvoice", userOrderBean.getNeedInvoice());
			paramsJson.put("invoiceHeadType", userOrderBean.getInvoiceHeadType());
			paramsJson.put("invoiceHeadName", userOrderBean.getInvoiceHeadName());
			paramsJson.put("sessionId", sessionId);
			
			JSONObject resultJson = this.webserviceFacade.getResult(paramsJson, "MOTIFY_ORDER");
			if(resultJson != null)
			{
				int code = Integer.parseInt(resultJson.get("code").toString());
				String desc = resultJson.get("desc").toString();
				
				retCode.setRetCode(code);
				retCode.setRetDesc(desc);
				
				if(code == 0)
				{
					JSONObject order = (JSONObject) resultJson.get("object");
					
					ObjectMapper objectMapper = new ObjectMapper();
					UserOrderBean userOrder = objectMapper.readValue(order.toString(), UserOrderBean.class);
					retCode.setObj(userOrder);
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
	 * 删除订单 
	 */
	@Override
	public RetCode deleteOrder(String orderId, String sessionId) 
	            throws PropertyErrorException, UnKnowErrorException 
    {
		if(StringUtils.isNull(orderId, sessionId))
			throw new PropertyErrorException("参数错误！");
		
		// NormalRetCode carries only a code and description, since this call returns no payload.
		RetCode retCode = new NormalRetCode();
		try
		{
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("sessionId", sessionId);
			paramsJson.put("orderId", orderId);
			
			JSONObject resultJson = this.webserviceFacade.getResult(paramsJson, "DELETE_USER_ORDER");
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
	 * 更新用户的订单
	 */
	@Override
	public RetCode updateOrder(Map<String, Object> map)
			throws PropertyErrorException, UnKnowErrorException 
	{
		// Only the map itself is null-checked. Each key read below must be present, or toString on
		// its null value throws and the call fails with UnKnowErrorException.
		if(map == null)
			throw new PropertyErrorException("参数错误！");
		
		RetCode retCode = new NormalRetCode();
		try
		{
			String sessionId = map.get("sessionId").toString();
			// Values are parsed from their string form, so the map may hold numbers or numeric
			// strings. For example, "12.5" becomes 12.5 and stuId "3" becomes 3, but "3.0" for an
			// int key fails Integer.parseInt.
			double money = Double.parseDouble(map.get("money").toString());
			int stuId = Integer.parseInt(map.get("stuId").toString());
			int payId = Integer.parseInt(map.get("payId").toString());
			String orderId = map.get("orderId").toString();
			int payType = Integer.parseInt(map.get("payType").toString());
			int mealType = Integer.parseInt(map.get("mealType").toString());
			String zfbNumber = map.get("zfbNumber").toString();
			String orderStatus = map.get("orderStatus").toString();
			
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("sessionId", sessionId);
			paramsJson.put("money", money);
			paramsJson.put("stuId", stuId);
			paramsJson.put("payId", payId);
			paramsJson.put("orderId", orderId);
			paramsJson.put("payType", payType);
			paramsJson.put("mealType", mealType);
			paramsJson.put("zfbNumber", zfbNumber);
			paramsJson.put("orderStatus", orderStatus);
			
			// Only the status code and description are copied from the reply; no order data is
			// read back.
			JSONObject resultJson = this.webserviceFacade.getResult(paramsJson, "UPDATE_USER_ORDER");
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

}
