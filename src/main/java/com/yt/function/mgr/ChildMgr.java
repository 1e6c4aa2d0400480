package com.yt.function.mgr;

import com.normevo.common.base.RetCode;
import com.normevo.common.exception.PropertyErrorException;
import com.normevo.common.exception.UnKnowErrorException;

/**
 * The abstract modifiers are implicit on an interface and its methods and have no effect.
 */
public abstract interface ChildMgr
{
  public abstract RetCode getChildList(int parentId, String appToken)
    throws UnKnowErrorException, PropertyErrorException;

  public abstract RetCode removeChild(int userId, int childId, String appToken)
    throws UnKnowErrorException, PropertyErrorException;

  /**
   * realName is in a different position here than in addChild. Both calls compile with swapped
   * strings, so follow each signature exactly.
   */
  public abstract RetCode addChildBySerial(int userId, String realName, String classSerial, String schoolSerial, String appToken)
    throws UnKnowErrorException, PropertyErrorException;

  public abstract RetCode addChild(int gradeId, String schoolClassId, String schoolId, String realName, String appToken)
    throws UnKnowErrorException, PropertyErrorException;

  public abstract RetCode getChildIfProxy(int pid, String uuid)
    throws UnKnowErrorException, PropertyErrorException;
}
