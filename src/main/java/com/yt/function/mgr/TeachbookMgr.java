/*
 * Declares lookups of classes, client apps, book series, units and exercise scores, each returning
 * RetCode with the session id last. Most ids are ints, but getClassListByTeacher takes grade as a
 * String while getBookSeriesList takes it as an int.
 */
package com.yt.function.mgr;

import com.normevo.common.base.RetCode;
import com.normevo.common.exception.PropertyErrorException;
import com.normevo.common.exception.UnKnowErrorException;

public abstract interface TeachbookMgr
{
  public abstract RetCode getClassListByTeacher(int teacherId, String grade, String sessionId)
    throws UnKnowErrorException, PropertyErrorException;

  public abstract RetCode getClientAppListByGroup(int appGroup, String sessionId)
    throws UnKnowErrorException, PropertyErrorException;

  public abstract RetCode getBookSeriesList(int schoolId, int grade, String sessionId)
    throws UnKnowErrorException, PropertyErrorException;

  public abstract RetCode getBookSeriesListBySchool(int schoolId, int subject, int userId, String sessionId)
    throws UnKnowErrorException, PropertyErrorException;

  public abstract RetCode getBookSeriesListByThGrade(int userId, int seriesId, String sessionId)
    throws UnKnowErrorException, PropertyErrorException;

  /**
   * getUnitList takes a stuId alongside bookId, while getUnitListByBook takes only bookId.
   */
  public abstract RetCode getUnitList(int bookId, int stuId, String sessionId)
    throws UnKnowErrorException, PropertyErrorException;

  public abstract RetCode getUnitListByBook(int bookId, String sessionId)
    throws UnKnowErrorException, PropertyErrorException;

  /**
   * The only paged method here, using nowPage and pageSize.
   */
  public abstract RetCode getChildExerciseScore(int stuId, int nowPage, int pageSize, String sessionId)
    throws UnKnowErrorException, PropertyErrorException;

  /**
   * Narrows scores to one unitId and stuId and has no paging.
   */
  public abstract RetCode getUnitExerciseScore(int unitId, int stuId, String sessionId)
    throws UnKnowErrorException, PropertyErrorException;
}
