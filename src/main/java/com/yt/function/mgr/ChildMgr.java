/*
 * Declares operations that list, add and remove children linked to a userId, each returning
 * RetCode and taking the session id last.
 */
package com.yt.function.mgr;

import com.normevo.common.base.RetCode;
import com.normevo.common.exception.PropertyErrorException;
import com.normevo.common.exception.UnKnowErrorException;

public abstract interface ChildMgr
{
  public abstract RetCode getChildList(int userId, String sessionId)
    throws UnKnowErrorException, PropertyErrorException;

  public abstract RetCode removeChild(int userId, int sonId, String sessionId)
    throws UnKnowErrorException, PropertyErrorException;

  /**
   * addChildBySerial and addChild have the same shape and differ only in the second argument, a
   * serial versus a student account; both are Strings, so a swapped call still compiles.
   */
  public abstract RetCode addChildBySerial(int userId, String serial, String stuName, String stuNumber, String sessionId)
    throws UnKnowErrorException, PropertyErrorException;

  public abstract RetCode addChild(int userId, String stuAccount, String stuName, String stuNumber, String sessionId)
    throws UnKnowErrorException, PropertyErrorException;

  public abstract RetCode getChildIfProxy(int userId, String sessionId)
    throws UnKnowErrorException, PropertyErrorException;
}
