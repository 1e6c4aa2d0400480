/*
 * Shares fully qualified class-name strings as constants; all three point into the
 * com.yt.user.form package rather than this one.
 */
package com.yt.function.form;

public interface BeanInfo {
	
	public static final String HOMEWORK_DETAIL = "com.yt.user.form.HomeworkResultBean";
	
	public static final String CHILDINFO = "com.yt.user.form.ChildInfoBean";
	
	public static final String USER_ORDER = "com.yt.user.form.UserOrderBean";
}
