package com.yt.function.mgr;

import com.normevo.common.base.RetCode;
import com.normevo.common.exception.PropertyErrorException;
import com.normevo.common.exception.UnKnowErrorException;

public abstract interface HomeworkMgr
{
  /**
   * Most methods here take a sortKey. Only getChildHomeWorkResultList takes an appToken.
   */
  public abstract RetCode getNewHomeworkList(String typeCode, String token, String sortKey)
    throws UnKnowErrorException, PropertyErrorException;

  public abstract RetCode getPastTestList(String typeCode, String classId, int classType, int pageIndex, String sortKey)
    throws UnKnowErrorException, PropertyErrorException;

  /**
   * classId is an int here but a String in the typeCode-based methods, so convert at the call
   * site.
   */
  public abstract RetCode getHomeWorkResultList(int userId, int classId, int homeType, int pageIndex, String sortKey)
    throws UnKnowErrorException, PropertyErrorException;

  /**
   * This method and getChildHomeWorkResultInfo take neither sortKey nor appToken.
   */
  public abstract RetCode getHomeWorkResultInfo(String typeCode, String classId, String workId)
    throws UnKnowErrorException, PropertyErrorException;

  public abstract RetCode getPastRepeatList(String typeCode, String classId, int classType, int pageIndex, String sortKey)
    throws UnKnowErrorException, PropertyErrorException;

  public abstract RetCode getPastHomeworkList(String teacherId, String classId, int stuwork, int pageIndex, String sortKey)
    throws UnKnowErrorException, PropertyErrorException;

  public abstract RetCode getNewReportList(String typeCode, String sortKey)
    throws UnKnowErrorException, PropertyErrorException;

  /**
   * The method name is spelled as declared, and implementations and callers must match it exactly.
   */
  public abstract RetCode getTecaherHomeworkCount(String teacherId, String sortKey)
    throws UnKnowErrorException, PropertyErrorException;

  public abstract RetCode getHomeworkCount(String teacherId, String classId, String sortKey)
    throws UnKnowErrorException, PropertyErrorException;

  public abstract RetCode getChildHomeWorkResultList(int pid, int stuid, int type, String appToken)
    throws UnKnowErrorException, PropertyErrorException;

  public abstract RetCode getChildHomeWorkResultInfo(String typeCode, String classId)
    throws UnKnowErrorException, PropertyErrorException;

  /**
   * The order differs from getPastHomeworkList, with sortKey second and state last. Positional
   * calls must follow this signature.
   */
  public abstract RetCode getChildHomeWorkList(String typeCode, String sortKey, int classesId, int stuwork, int pageIndex, String state)
    throws UnKnowErrorException, PropertyErrorException;
}
