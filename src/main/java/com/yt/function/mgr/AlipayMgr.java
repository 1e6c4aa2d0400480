package com.yt.function.mgr;

import com.normevo.common.base.RetCode;
import com.normevo.common.exception.PropertyErrorException;
import com.normevo.common.exception.UnKnowErrorException;
import com.yt.function.form.UserOrderBean;

import java.util.Map;

/**
 * Every operation returns a RetCode and declares both PropertyErrorException and
 * UnKnowErrorException, so callers must handle both.
 */
public interface AlipayMgr {
	/**
	 * Ids are strings here but ints in fetchParentOrderList, so convert at the call site.
	 */
	public RetCode commitParentOrder(String userId, String parentId, String payType, String appToken) throws PropertyErrorException, UnKnowErrorException;

	public RetCode fetchAlipayKey(String userId) throws PropertyErrorException, UnKnowErrorException;

	public RetCode updateOrder(Map<String, Object> info) throws PropertyErrorException, UnKnowErrorException;

	public RetCode fetchParentOrderList(int userId, int childId, String statuses, int classId, int pageIndex, String appToken) throws UnKnowErrorException, PropertyErrorException;

	/**
	 * motifyOrder takes a typed UserOrderBean, while updateOrder takes an untyped map.
	 */
	public RetCode motifyOrder(UserOrderBean info, String context) throws PropertyErrorException, UnKnowErrorException;

	public RetCode deleteOrder(String orderId, String appToken) throws UnKnowErrorException, PropertyErrorException;
}
