package com.yt.function.mgr;

import com.normevo.common.base.RetCode;
import com.normevo.common.exception.PropertyErrorException;
import com.normevo.common.exception.UnKnowErrorException;

public abstract interface TestpaperMgr
{
  /**
   * className is declared int, so a number must be passed.
   */
  public abstract RetCode getTestPaperList(int gradeId, int userId, int className, int stuId, int pageIndex, String appToken)
    throws UnKnowErrorException, PropertyErrorException;

  /**
   * Takes ver but no pageIndex, so results are not paged.
   */
  public abstract RetCode getTestPaperResultList(int gradeId, int ver, int stuId, String appToken)
    throws UnKnowErrorException, PropertyErrorException;
}
