/*
 * Declares fetching a paged feedback list, committing feedback and fetching an activity list, each
 * returning RetCode; userId and searchType are Strings here, so their format is not checked by the
 * types.
 */
package com.yt.function.mgr;

import com.normevo.common.base.RetCode;
import com.normevo.common.exception.PropertyErrorException;
import com.normevo.common.exception.UnKnowErrorException;

public interface FeedbackMgr {
	public RetCode fetchFeedbackList(String userId, int nowPage, int pageSize, String sessionId) throws PropertyErrorException, UnKnowErrorException;

	public RetCode commitFeedback(String userId, String content, String sessionId) throws PropertyErrorException, UnKnowErrorException;
	
	public RetCode fetchActivityList(String searchType, String sessionId) throws PropertyErrorException, UnKnowErrorException;	
}
