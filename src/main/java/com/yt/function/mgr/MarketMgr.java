package com.yt.function.mgr;

import com.normevo.common.base.RetCode;
import com.normevo.common.exception.PropertyErrorException;
import com.normevo.common.exception.UnKnowErrorException;

import java.util.Map;

/**
 * The four list methods share one signature and differ only by name.
 */
public interface MarketMgr {
	public RetCode getBookList(int gradeId, int userId, int parentId, int stuId, int pageIndex, String appToken) throws UnKnowErrorException, PropertyErrorException;

	public RetCode getReadingList(int gradeId, int userId, int parentId, int stuId, int pageIndex, String appToken) throws UnKnowErrorException, PropertyErrorException;

	public RetCode getSongList(int gradeId, int userId, int parentId, int stuId, int pageIndex, String appToken) throws UnKnowErrorException, PropertyErrorException;

	public RetCode getExampaperList(int gradeId, int userId, int parentId, int stuId, int pageIndex, String appToken) throws UnKnowErrorException, PropertyErrorException;

	/**
	 * The argument is a loosely typed map, so missing or misnamed keys are not caught at compile
	 * time.
	 */
	public RetCode addUserCart(Map<String, Object> appInfo) throws PropertyErrorException, UnKnowErrorException;

	/**
	 * This method and updateUserCart take string ids, while the fetch methods take an int userId.
	 */
	public RetCode deleteUserCart(String userId, String commodityId) throws UnKnowErrorException, PropertyErrorException;

	/**
	 * This method and fetchUserCartCount share parameters, so a list and its count can be
	 * requested with the same arguments.
	 */
	public RetCode fetchUserCart(int userId, int classId, String orderId) throws UnKnowErrorException, PropertyErrorException;

	public RetCode updateUserCart(String userId, String commodityId, String appToken) throws UnKnowErrorException, PropertyErrorException;

	public RetCode fetchUserCartCount(int userId, int classId, String orderId) throws UnKnowErrorException, PropertyErrorException;

	/**
	 * The page parameter here plays the part pageIndex plays in the list methods above.
	 */
	public RetCode fetchUserShoppingOrderList(int userId, int classId, int gradeId, int page, String appToken) throws UnKnowErrorException, PropertyErrorException;

	public RetCode fetchUserShoppingOrderInfo(String userId, String orderId) throws UnKnowErrorException, PropertyErrorException;
}
