/*
 * Declares two paged test-paper queries, a list filtered by userId, classId and an int type, and a
 * result list by userId, both returning RetCode.
 */
package com.yt.function.mgr;

import com.normevo.common.base.RetCode;
import com.normevo.common.exception.PropertyErrorException;
import com.normevo.common.exception.UnKnowErrorException;

public abstract interface TestpaperMgr
{
  public abstract RetCode getTestPaperList(int userId, int classId, int type, int nowPage, int pageSize, String sessionId)
    throws UnKnowErrorException, PropertyErrorException;

  public abstract RetCode getTestPaperResultList(int userId, int nowPage, int pageSize, String sessionId)
    throws UnKnowErrorException, PropertyErrorException;
}
