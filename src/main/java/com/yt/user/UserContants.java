/*
 * Groups string constants for the user module: most are message push type tags, and one names the
 * preferences file that holds login data.
 */
package com.yt.user;

import com.normevo.common.base.BaseContants;

public class UserContants implements BaseContants {
    /**
     * 获取验证码消息推送类型
     */
    public static final String GET_CHECK_CODE = "FETCH_CHECKING_CODE";
    /**
     * 获取Test消息推送类型
     */
    public static final String TEST = "FETCH_TEST";

    /**
     * 注销 消息推送类型
     */
    public static final String LOGIN_OUT = "LOGIN_OUT";
    /**
     * Type tag whose value equals its name, unlike SET_NEW_PASSWORD above, which sends a different
     * string.
     */
    public static final String MODIFY_PWD = "MODIFY_PWD";
    /**
     * 获取密码 消息推送类型
     */
    public static final String FETCH_PASSWORD = "FETCH_PASSWORD";
    /**
     * 修改密码 消息推送类型
     */
    public static final String SET_NEW_PASSWORD="UPDATE_NEW_PASSWORD";
    /**
     * The value differs from the constant name, so anything comparing against the raw string must
     * use the value.
     */
    public static final String LOGIN = "PARENTS_LOGIN";
    /**
     * sp保存登录信息文件名
     */
    public static final String USER_LOGIN_INFO = "userLoginInfo";

    /**
     * 激活看读宝
     */
    public static final String ACTIVATE_ACCOUNT = "ACTIVATE_ACCOUNT";
    /**
     * Both tags use their own names as values, as ACTIVATE_ACCOUNT does.
     */
    public static final String MODIFY_PARENT_PWD = "MODIFY_PARENT_PWD";
    public static final String ACTIVATE_ACCOUNT_BY_SERIAL = "ACTIVATE_ACCOUNT_BY_SERIAL";
    /**
     * 修改个人信息--修改名字和性别
     */
    public static final String MODIFY_USER_INFO_NAME_SEX = "MODIFY_USER_INFO_NAME_SEX";
    /**
     * 修改个人信息 地域、地区、学校
     */
    public static final String MODIFY_USER_INFO_OTHER = "MODIFY_USER_INFO_OTHER";

}
