/*
 * Declares listing of books, readings, songs and exam papers, plus cart and shopping-order
 * operations, each returning RetCode. The four list methods share one shape: userId, an int id or
 * type, searchType, then nowPage and pageSize before the session id.
 */
package com.yt.function.mgr;

import com.normevo.common.base.RetCode;
import com.normevo.common.exception.PropertyErrorException;
import com.normevo.common.exception.UnKnowErrorException;

import java.util.Map;

public interface MarketMgr {
	public RetCode getBookList(int userId, int bookId, int searchType, int nowPage, int pageSize, String sessionId) throws UnKnowErrorException, PropertyErrorException;

	public RetCode getReadingList(int userId, int type, int searchType, int nowPage, int pageSize, String sessionId) throws UnKnowErrorException, PropertyErrorException;

	public RetCode getSongList(int userId, int type, int searchType, int nowPage, int pageSize, String sessionId) throws UnKnowErrorException, PropertyErrorException;

	public RetCode getExampaperList(int userId, int bookId, int searchType, int nowPage, int pageSize, String sessionId) throws UnKnowErrorException, PropertyErrorException;

	/**
	 * Takes a Map and no separate session id parameter, so the keys it needs are not checked at
	 * compile time.
	 */
	public RetCode addUserCart(Map<String, Object> appInfo) throws PropertyErrorException, UnKnowErrorException;

	/**
	 * This method and updateUserCart take string ids, while the fetch methods take an int parentId.
	 */
	public RetCode deleteUserCart(String resultIds, String sessionId) throws UnKnowErrorException, PropertyErrorException;

	public RetCode fetchUserCart(int parentId, int sonId, String sessionId) throws UnKnowErrorException, PropertyErrorException;

	/**
	 * sonId is a String here but an int in fetchUserCart and fetchUserCartCount.
	 */
	public RetCode updateUserCart(String resultIds, String sonId, String sessionId) throws UnKnowErrorException, PropertyErrorException;

	public RetCode fetchUserCartCount(int parentId, int sonId, String sessionId) throws UnKnowErrorException, PropertyErrorException;

	public RetCode fetchUserShoppingOrderList(int parentId, int sonId, int nowPage, int pageSize, String sessionId) throws UnKnowErrorException, PropertyErrorException;

	/**
	 * Looks up one order by a String orderId alone, without parentId or sonId.
	 */
	public RetCode fetchUserShoppingOrderInfo(String orderId, String sessionId) throws UnKnowErrorException, PropertyErrorException;
}
