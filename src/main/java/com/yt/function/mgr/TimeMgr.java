package com.yt.function.mgr;

import com.normevo.common.base.RetCode;
import com.normevo.common.exception.PropertyErrorException;
import com.normevo.common.exception.UnKnowErrorException;

public interface TimeMgr {
	/**
	 * year is a string, and its format is not enforced by this interface.
	 */
	public RetCode fetchDayTimeList(String year, int stuId, String context) throws UnKnowErrorException, PropertyErrorException;

	public RetCode fetchWeekTimeList(String year, int stuId, String context) throws UnKnowErrorException, PropertyErrorException;
	
	/**
	 * Both range bounds are passed explicitly as strings, along with the student id.
	 */
	public RetCode fetchSevenDayTime(String startTime, String endTime, int stuId, String appToken) throws UnKnowErrorException, PropertyErrorException;
	
	public RetCode fetchDayTime(String context, int stuId, String startTime) throws UnKnowErrorException, PropertyErrorException;
}
