/*
 * Declares repeat-homework operations for counting, listing, scoring, updating state and
 * publishing, each returning RetCode with the session id last. Several methods take homeworkIds,
 * classIds or grades as one String, and the format inside that string is not fixed by these types.
 */
package com.yt.function.mgr;

import com.normevo.common.base.RetCode;
import com.normevo.common.exception.PropertyErrorException;
import com.normevo.common.exception.UnKnowErrorException;

public abstract interface RepeatMgr
{
  /**
   * grades and userId are both Strings here, while getRepeatHomeworkResultList takes userId as an
   * int.
   */
  public abstract RetCode getNoCheckCount(String grades, String userId, String sessionId)
    throws UnKnowErrorException, PropertyErrorException;

  public abstract RetCode getRepeatWorkAppList(String homeworkIds, String classId, String sessionId)
    throws UnKnowErrorException, PropertyErrorException;

  public abstract RetCode getRepeatHomeworkResultList(int userId, int nowPage, int pageSize, String sessionId)
    throws UnKnowErrorException, PropertyErrorException;

  /**
   * No new state value is passed; only the homework ids are given.
   */
  public abstract RetCode updateRepeatWorkState(String homeworkIds, String sessionId)
    throws UnKnowErrorException, PropertyErrorException;

  public abstract RetCode getClassRepeatHomeWorkList(String homeworkIds, int nowPage, int pageSize, String sessionId)
    throws UnKnowErrorException, PropertyErrorException;

  /**
   * classId is an int here but a String in getRepeatWorkAppList and publishRepeatHomeWork.
   */
  public abstract RetCode getRepeatHomeworkList(int userId, int classId, int type, int nowPage, int pageSize, String sessionId)
    throws UnKnowErrorException, PropertyErrorException;

  public abstract RetCode getNoCommitStudentName(String homeworkIds, String sessionId)
    throws UnKnowErrorException, PropertyErrorException;

  /**
   * Filters by both homeworkIds and classIds, and pages the result with nowPage and pageSize.
   */
  public abstract RetCode getStudentRepeatScoreList(String homeworkIds, String classIds, int nowPage, int pageSize, String sessionId)
    throws UnKnowErrorException, PropertyErrorException;

  /**
   * This method has nine parameters, eight of them strings. Swapped arguments still compile, so
   * keep this exact order.
   */
  public abstract RetCode publishRepeatHomeWork(int userId, String title, String hNames, String endDate, String unitId, String classId, String appIds, String moreClassId, String sessionId)
    throws UnKnowErrorException, PropertyErrorException;

  /**
   * Takes only a session id. No class, user or content is passed in.
   */
  public abstract RetCode publishTenMinExcrise(String sessionId)
    throws UnKnowErrorException, PropertyErrorException;

  /**
   * publishDate is a String with no format fixed here, and grade is a single int, unlike the
   * grades String of getNoCheckCount.
   */
  public abstract RetCode getTeacherRepeatHomeWorkList(int userId, int grade, String publishDate, int nowPage, int pageSize, String sessionId)
    throws UnKnowErrorException, PropertyErrorException;
}
