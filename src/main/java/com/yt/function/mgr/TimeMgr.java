/*
 * Declares queries of time records for a stuId by day, week, a date range or one date, each
 * returning RetCode with stuId then the session id last.
 */
package com.yt.function.mgr;

import com.normevo.common.base.RetCode;
import com.normevo.common.exception.PropertyErrorException;
import com.normevo.common.exception.UnKnowErrorException;

public interface TimeMgr {
	/**
	 * weekDay is a string, and its format is not enforced by this interface.
	 */
	public RetCode fetchDayTimeList(String weekDay, int stuId, String sessionId) throws UnKnowErrorException, PropertyErrorException;

	public RetCode fetchWeekTimeList(String weekDay, int stuId, String sessionId) throws UnKnowErrorException, PropertyErrorException;
	
	/**
	 * startDate and endDate are Strings whose format and inclusiveness are not fixed here.
	 */
	public RetCode fetchSevenDayTime(String startDate, String endDate, int stuId, String sessionId) throws UnKnowErrorException, PropertyErrorException;
	
	public RetCode fetchDayTime(String date, int stuId, String sessionId) throws UnKnowErrorException, PropertyErrorException;
}
