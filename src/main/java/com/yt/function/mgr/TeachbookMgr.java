package com.yt.function.mgr;

import com.normevo.common.base.RetCode;
import com.normevo.common.exception.PropertyErrorException;
import com.normevo.common.exception.UnKnowErrorException;

public abstract interface TeachbookMgr
{
  /**
   * userId is an int, while schoolId and classStr are strings.
   */
  public abstract RetCode getClassListByTeacher(int userId, String schoolId, String classStr)
    throws UnKnowErrorException, PropertyErrorException;

  /**
   * This is the only method here not keyed by grade, class, user or book. It is selected by ver
   * and client.
   */
  public abstract RetCode getClientAppListByGroup(int ver, String client)
    throws UnKnowErrorException, PropertyErrorException;

  public abstract RetCode getBookSeriesList(int gradeId, int classId, String appToken)
    throws UnKnowErrorException, PropertyErrorException;

  /**
   * Takes the same gradeId and classId as getBookSeriesList, plus a userId.
   */
  public abstract RetCode getBookSeriesListBySchool(int gradeId, int classId, int userId, String appToken)
    throws UnKnowErrorException, PropertyErrorException;

  public abstract RetCode getBookSeriesListByThGrade(int gradeId, int userId, String sortKey)
    throws UnKnowErrorException, PropertyErrorException;

  public abstract RetCode getUnitList(int gradeId, int classId, String bookNo)
    throws UnKnowErrorException, PropertyErrorException;

  /**
   * The book is given both as an int id and as a uuid string.
   */
  public abstract RetCode getUnitListByBook(int bookId, String bookUuid)
    throws UnKnowErrorException, PropertyErrorException;

  /**
   * unit is an int here, while getUnitExerciseScore takes unitId as a String.
   */
  public abstract RetCode getChildExerciseScore(int pid, int stuid, int unit, String book)
    throws UnKnowErrorException, PropertyErrorException;

  public abstract RetCode getUnitExerciseScore(int userId, int classId, String unitId)
    throws UnKnowErrorException, PropertyErrorException;
}
