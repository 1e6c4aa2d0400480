/*
 * Declares order operations and fetching an Alipay key, each answering with a RetCode and able to
 * throw PropertyErrorException or UnKnowErrorException. Every method except updateOrder takes the
 * session id as its last argument.
 */
package com.yt.function.mgr;

import com.normevo.common.base.RetCode;
import com.normevo.common.exception.PropertyErrorException;
import com.normevo.common.exception.UnKnowErrorException;
import com.yt.function.form.UserOrderBean;

import java.util.Map;

public interface AlipayMgr {
	public RetCode commitParentOrder(String mealId, String userId, String account, String sessionId) throws PropertyErrorException, UnKnowErrorException;

	public RetCode fetchAlipayKey(String sessionId) throws PropertyErrorException, UnKnowErrorException;

	/**
	 * Takes an untyped Map and no separate session id, so the keys it reads are not checked at
	 * compile time.
	 */
	public RetCode updateOrder(Map<String, Object> info) throws PropertyErrorException, UnKnowErrorException;

	public RetCode fetchParentOrderList(int userId, int mealType, String orderState, int nowPage, int pageSize, String sessionId) throws UnKnowErrorException, PropertyErrorException;

	public RetCode motifyOrder(UserOrderBean userOrderBean, String sessionId) throws PropertyErrorException, UnKnowErrorException;

	public RetCode deleteOrder(String orderId, String sessionId) throws UnKnowErrorException, PropertyErrorException;
}
