package com.yt.function.mgr;

import com.normevo.common.base.RetCode;
import com.normevo.common.exception.PropertyErrorException;
import com.normevo.common.exception.UnKnowErrorException;

/**
 * The abstract modifiers are implicit for interfaces and have no effect.
 */
public abstract interface RepeatMgr
{
  public abstract RetCode getNoCheckCount(String typeCode, String classId, String sortKey)
    throws UnKnowErrorException, PropertyErrorException;

  public abstract RetCode getRepeatWorkAppList(String typeCode, String classId, String sortKey)
    throws UnKnowErrorException, PropertyErrorException;

  public abstract RetCode getRepeatHomeworkResultList(int userId, int classId, int repeatId, String appToken)
    throws UnKnowErrorException, PropertyErrorException;

  /**
   * No new state value is passed; only the class and repeat ids are given.
   */
  public abstract RetCode updateRepeatWorkState(String classId, String repeatId)
    throws UnKnowErrorException, PropertyErrorException;

  /**
   * The parameter is named home_type here and homeType elsewhere, and its position varies between
   * methods.
   */
  public abstract RetCode getClassRepeatHomeWorkList(String typeCode, int home_type, int pageIndex, String sortKey)
    throws UnKnowErrorException, PropertyErrorException;

  public abstract RetCode getRepeatHomeworkList(int userId, int classId, int stuwork, int homeType, int pageIndex, String appToken)
    throws UnKnowErrorException, PropertyErrorException;

  public abstract RetCode getNoCommitStudentName(String typeCode, String sortKey)
    throws UnKnowErrorException, PropertyErrorException;

  public abstract RetCode getStudentRepeatScoreList(String typeCode, String classId, int pageIndex, int home_type, String sortKey)
    throws UnKnowErrorException, PropertyErrorException;

  /**
   * This method has nine parameters, seven of them strings. Swapped arguments still compile, so
   * keep this exact order. endTIme is spelled as declared.
   */
  public abstract RetCode publishRepeatHomeWork(int userId, String content, String questionList, String title, String teacherId, String homeworkCode, String endTIme, String classId, String appToken)
    throws UnKnowErrorException, PropertyErrorException;

  /**
   * Takes only an app token. No class, user or content is passed in.
   */
  public abstract RetCode publishTenMinExcrise(String appToken)
    throws UnKnowErrorException, PropertyErrorException;

  /**
   * teacherId and classId are ints here but Strings in publishRepeatHomeWork.
   */
  public abstract RetCode getTeacherRepeatHomeWorkList(int userId, int pageIndex, String content, int teacherId, int classId, String appToken)
    throws UnKnowErrorException, PropertyErrorException;
}
