package com.yt.user.mgr;

import com.normevo.common.base.RetCode;
import com.normevo.common.exception.PropertyErrorException;
import com.normevo.common.exception.UnKnowErrorException;
import com.yt.user.form.UserInfoBean;

/**
 * User account operations: login, logout, profile edits, password changes, password recovery and
 * account activation. Every method reports its outcome as a RetCode and signals failure through
 * the declared checked exceptions. loginOut declares only UnKnowErrorException, so its
 * implementations cannot throw PropertyErrorException.
 */
public interface UserMgr {

	/**用户登录
	 * @param account
	 * @param password
	 * @return
	 * @throws UnKnowErrorException
	 * @throws PropertyErrorException
	 */
	public RetCode userLogin(String account, String password) throws UnKnowErrorException, PropertyErrorException;
	
	/**直接通过服务端测试方法的封装
	 * @param sessionId
	 * @return
	 * @throws PropertyErrorException
     * @throws UnKnowErrorException
	 */
	public RetCode test(String sessionId)throws PropertyErrorException,UnKnowErrorException;

	/**
	 * 用户退出
	 * @param userId
	 * @return
	 * @throws UnKnowErrorException
	 */
	public RetCode loginOut(int userId)throws UnKnowErrorException;
	
	/**
	 * This method takes a telephone number and returns a RetCode.
	 */
	public RetCode getCheckCode(String telephone) throws UnKnowErrorException, PropertyErrorException;

	//用户信息的修改
	public RetCode modifyUserInformation(UserInfoBean userinfo) throws PropertyErrorException, UnKnowErrorException;
	
	//单条用户信息的修改
	public RetCode modifySingerUserInfo(UserInfoBean userinfo,String type) throws PropertyErrorException, UnKnowErrorException;

	/**家长密码修改
	 * @param sessionId
	 * @param mobile
	 * @param newPwd
	 * @return
	 * @throws PropertyErrorException
	 * @throws UnKnowErrorException
	 */
	public RetCode modifyParentPwd(String sessionId, String mobile, String newPwd) throws PropertyErrorException, UnKnowErrorException;
	
	/**学生密码修改
	 * @param sessionId
	 * @param userId
	 * @param oldPwd
	 * @param newPwd
	 * @return
	 * @throws PropertyErrorException
	 * @throws UnKnowErrorException
	 */
	public RetCode modifyUserPwd(String sessionId,String userId,String oldPwd,String newPwd) throws PropertyErrorException, UnKnowErrorException;

	/**密码找回
	 * @param mobile
	 * @return
	 * @throws UnKnowErrorException
	 * @throws PropertyErrorException
	 */
	public RetCode fetchPassword(String mobile) throws UnKnowErrorException, PropertyErrorException;
	
	/**设置新密码
	 * @param account
	 * @param newPassword
	 * @return
	 * @throws UnKnowErrorException
	 * @throws PropertyErrorException
	 */
	public RetCode setNewPassword(String account, String newPassword) throws UnKnowErrorException, PropertyErrorException;

    /**激活账号
     * @param stuAccount
     * @param stuName
     * @param parName
     * @param parMobile
     * @param password
     * @param stuNo
     * @return
     * @throws UnKnowErrorException
     * @throws PropertyErrorException
     */
    public RetCode activateAccount(String stuAccount,String stuName,String parName,String parMobile,
                                   String password,String stuNo)throws UnKnowErrorException, PropertyErrorException;

    /**激活账号（编号序列激活）
     * @param serial
     * @param stuName
     * @param parName
     * @param parMobile
     * @param password
     * @param stuNo
     * @return
     * @throws UnKnowErrorException
     * @throws PropertyErrorException
     */
    public RetCode activateAccountBySerial(String serial,String stuName,String parName,String parMobile,
                                   String password,String stuNo)throws UnKnowErrorException, PropertyErrorException;
}
