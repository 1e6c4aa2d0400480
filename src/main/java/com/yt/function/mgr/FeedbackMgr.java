package com.yt.function.mgr;

import com.normevo.common.base.RetCode;
import com.normevo.common.exception.PropertyErrorException;
import com.normevo.common.exception.UnKnowErrorException;

public interface FeedbackMgr {
	/**
	 * Only fetchFeedbackList is paged. fetchActivityList takes no page index.
	 */
	public RetCode fetchFeedbackList(String typeCode, int classId, int pageIndex, String appToken) throws PropertyErrorException, UnKnowErrorException;

	/**
	 * The token parameter is named token here rather than appToken.
	 */
	public RetCode commitFeedback(String token, String cellphone, String content) throws PropertyErrorException, UnKnowErrorException;
	
	public RetCode fetchActivityList(String typeCode, String appToken) throws PropertyErrorException, UnKnowErrorException;	
}
