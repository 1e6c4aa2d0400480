/*
 * Declares queries for homework lists, results, reports and counts, each answering with a RetCode
 * and taking the session id as its last argument. The paged methods take nowPage then pageSize
 * just before the session id, and this interface does not fix whether nowPage starts at zero or
 * one.
 */
package com.yt.function.mgr;

import com.normevo.common.base.RetCode;
import com.normevo.common.exception.PropertyErrorException;
import com.normevo.common.exception.UnKnowErrorException;

public abstract interface HomeworkMgr
{
  /**
   * userId is a String in most methods here but an int in getHomeWorkResultList and
   * getChildHomeWorkResultList, so a caller holding one form must convert it for the other.
   */
  public abstract RetCode getNewHomeworkList(String userId, String classId, String sessionId)
    throws UnKnowErrorException, PropertyErrorException;

  public abstract RetCode getPastTestList(String userId, String classId, int nowPage, int pageSize, String sessionId)
    throws UnKnowErrorException, PropertyErrorException;

  public abstract RetCode getHomeWorkResultList(int userId, int homeworkType, int nowPage, int pageSize, String sessionId)
    throws UnKnowErrorException, PropertyErrorException;

  public abstract RetCode getHomeWorkResultInfo(String pid, String userId, String sessionId)
    throws UnKnowErrorException, PropertyErrorException;

  public abstract RetCode getPastRepeatList(String userId, String classId, int nowPage, int pageSize, String sessionId)
    throws UnKnowErrorException, PropertyErrorException;

  public abstract RetCode getPastHomeworkList(String userId, String classId, int nowPage, int pageSize, String sessionId)
    throws UnKnowErrorException, PropertyErrorException;

  public abstract RetCode getNewReportList(String userId, String sessionId)
    throws UnKnowErrorException, PropertyErrorException;

  public abstract RetCode getTecaherHomeworkCount(String teacherId, String sessionId)
    throws UnKnowErrorException, PropertyErrorException;

  public abstract RetCode getHomeworkCount(String userId, String classId, String sessionId)
    throws UnKnowErrorException, PropertyErrorException;

  public abstract RetCode getChildHomeWorkResultList(int userId, int nowPage, int pageSize, String sessionId)
    throws UnKnowErrorException, PropertyErrorException;

  /**
   * Unlike getHomeWorkResultInfo, this takes only pid and no userId.
   */
  public abstract RetCode getChildHomeWorkResultInfo(String pid, String sessionId)
    throws UnKnowErrorException, PropertyErrorException;

  /**
   * timeType is a bare int whose allowed values are not listed in this interface.
   */
  public abstract RetCode getChildHomeWorkList(String userId, String classId, int timeType, int nowPage, int pageSize, String sessionId)
    throws UnKnowErrorException, PropertyErrorException;
}
