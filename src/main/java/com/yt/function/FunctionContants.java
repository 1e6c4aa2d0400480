/*
 * Collects the operation names the app sends to its web service, one string per server function,
 * grouped by the headings below: feedback, child accounts, teacher classes and homework, server
 * dates, market content, activities, orders and payment, and the shopping cart. Each value is only
 * a string, so it must match the server's name exactly, while the Java name is just the handle
 * used in code. Most constants send their own name, but several do not: GET_CHILD_LIST sends
 * "FETCH_SON_LIST", and the FETCH_PAST_* and FETCH_HOMEWORK_COUNT entries send names containing
 * MOBILE, so search by value when tracing a call.
 */
package com.yt.function;

import com.normevo.common.base.BaseContants;

/**
 * Because BaseContants is implemented as an interface, any constants it declares are also
 * reachable as FunctionContants members, so one class serves for both sets, and a constant
 * declared here with the same name hides the inherited one.
 */
public class FunctionContants implements BaseContants {

	//WebService接口名
	
	//意见反馈
	public static final String COMMIT_FEEDBACK = "COMMIT_FEEDBACK";
	/**
	 * Shares the feedback heading with COMMIT_FEEDBACK; like it, the string sent equals the
	 * constant's name.
	 */
	public static final String FETCH_FEEDBACK_LIST = "FETCH_FEEDBACK_LIST";
	
	//读取子表列表信息
	public static final String GET_CHILD_LIST = "FETCH_SON_LIST";
	//检测是否为代理
	public static final String FETCH_IF_PROXY = "FETCH_IF_PROXY";
	//添加孩子
	public static final String ADD_SON = "ADD_SON";
	//根据序列号或邀请码添加孩子
	public static final String ADD_SON_BY_SERIAL = "ADD_SON_BY_SERIAL";
	//移除孩子
	public static final String REMOVE_SON = "REMOVE_SON";
	//获取班级列表(老师)
	public static final String FETCH_CLASS_LIST_BY_TEACHER = "FETCH_CLASS_LIST_BY_TEACHER";
	//获取复读作业班级列表(老师)
	public static final String FETCH_REPEAT_CLASS_LIST = "FETCH_REPEAT_CLASS_LIST";
	//获取服务器日期
	public static final String FETCH_DAY_TIME = "FETCH_DAY_TIME";
	//获取服务器日期列表
	public static final String FETCH_DAY_TIME_LIST = "FETCH_DAY_TIME_LIST";
	//获取作业配置系列列表(年级)
	public static final String FETCH_BOOK_SERIES_LIST_BY_GRADE = "FETCH_BOOK_SERIES_LIST_BY_GRADE";
	//获取作业配置系列列表(学校)
	public static final String FETCH_BOOK_SERIES_LIST_BY_SCHOOL = "FETCH_BOOK_SERIES_LIST_BY_SCHOOL";
	//获取单元列表
	public static final String FETCH_UNIT_LIST = "FETCH_UNIT_LIST";
	//获取作业结果信息(老师端)
	public static final String FETCH_HOMEWORK_RESULT_INFO = "FETCH_HOMEWORK_RESULT_INFO";
	//发布复读作业
	public static final String PUBLISH_REPEAT_HOMEWORK = "PUBLISH_REPEAT_HOMEWORK";
	//发布十分钟练习
	public static final String PUBLISH_TEN_MIN_EXCRISE = "PUBLISH_TEN_MIN_EXCRISE";
	//获取复读作业列表(老师)
	public static final String FETCH_TEACHER_REPEAT_LIST = "FETCH_TEACHER_REPEAT_LIST";
	//更新复读作业状态(老师)
	public static final String UPDATE_REPEAT_WORK_STATE = "UPDATE_REPEAT_WORK_STATE";
	//获取单元列表(教材教辅)
	public static final String FETCH_UNIT_LIST_BY_TH = "FETCH_UNIT_LIST_BY_TH";
	//获取最近七天日期
	public static final String FETCH_SEVEN_DAY_TIME = "FETCH_SEVEN_DAY_TIME";
	//获取作业前列(老师端)
	public static final String FETCH_UNIT_EXERCISE_TOP = "FETCH_UNIT_EXERCISE_TOP";
	//获取客户端获取App列表
	public static final String FETCH_CLIENT_APP_LIST_BY_GROUP = "FETCH_CLIENT_APP_LIST_BY_GROUP";
	//进入复读作业
	public static final String FETCH_REPEAT_APP_LIST = "FETCH_REPEAT_APP_LIST";
	//阳光课堂
	public static final String FETCH_STUDENT_NEW_RESULT_LIST = "FETCH_STUDENT_NEW_RESULT_LIST";
	/**
	 * This line and the two after it sit under the previous heading with no comment of their own;
	 * each sends its own name unchanged.
	 */
	public static final String FETCH_STUDENT_NEW_HOMEWORK_LIST = "FETCH_STUDENT_NEW_HOMEWORK_LIST";
	/**
	 * Nothing in this class checks that values are unique, so a new entry needs a manual check
	 * against the existing strings.
	 */
	public static final String FETCH_NO_COMMIT_STU_LIST = "FETCH_NO_COMMIT_STU_LIST";
	/**
	 * Last entry under this heading; the next heading starts a group whose values carry MOBILE and
	 * so differ from their constant names.
	 */
	public static final String FETCH_USER_HOMEWORK_RESULT_LIST = "FETCH_USER_HOMEWORK_RESULT_LIST";
	//老师，家长，学生添加家长单元练习(智学乐园)
	public static final String FETCH_PAST_HOMEWORK_LIST = "FETCH_MOBILE_PAST_HOMEWORK_LIST";
	//学生，老师获取智学乐园，家长学习提醒
	public static final String FETCH_HOMEWORK_COUNT = "FETCH_MOBILE_WORK_COUNT";
	//复读作业往期
	public static final String FETCH_PAST_REPEAT_LIST = "FETCH_MOBILE_PAST_REPEAT_LIST";
	//试卷作业历史往期
	public static final String FETCH_PAST_TESTPAPER_LIST = "FETCH_MOBILE_PAST_TESTPAPER_LIST";
	//获取应用市场歌曲列表
	public static final String FETCH_MARKET_SONG_LIST = "FETCH_MARKET_SONG_LIST";
	//获取应用市场练习册列表
	public static final String FETCH_MARKET_BOOK_LIST = "FETCH_MARKET_BOOK_LIST";
	//获取应用市场试卷列表
	public static final String FETCH_MARKET_EXAMPAPER_LIST = "FETCH_MARKET_EXAMPAPER_LIST";
	//获取应用市场课外阅读列表
	public static final String FETCH_MARKET_READING_LIST = "FETCH_MARKET_READING_LIST";
	//获取教材教辅(未进入)单元列表
	public static final String FETCH_BOOK_SERIES_LIST_BY_TH_GRADE = "FETCH_BOOK_SERIES_LIST_BY_TH_GRADE";
	//获取未批阅条数
	public static final String FETCH_NO_CHECK_COUNT = "FETCH_NO_CHECK_COUNT";
	//获取教材教辅作业个数
	public static final String FETCH_HOMEWORK_COUNT_BY_TH = "FETCH_HOMEWORK_COUNT_BY_TH";
	//获取学生当前练习借口
	public static final String FETCH_CHILD_EXERCISE_SCORE = "FETCH_CHILD_EXERCISE_SCORE";
	//获取明天 本周 本月
	public static final String FETCH_WEEK_TIME_LIST = "FETCH_WEEK_TIME_LIST";
	//家长获取学生全部作业(明天，本周，本月)
	public static final String FETCH_CHILD_HOMEWORK_LIST = "FETCH_CHILD_HOMEWORK_LIST";
	//家长获取学生全部配置
	public static final String FETCH_CHILD_TEST_PAPER_LIST = "FETCH_CHILD_TEST_PAPER_LIST";
	//家长查看学生作业结果
	public static final String FETCH_CHILD_HOMEWORK_RESULT_LIST = "FETCH_CHILD_HOMEWORK_RESULT_LIST";
	//家长查看学生试卷作业结果
	public static final String FETCH_CHILD_TEST_PAPER_RESULT_LIST = "FETCH_CHILD_TEST_PAPER_RESULT_LIST";
	//家长查看学生复读作业(明天，本周，本月)
	public static final String FETCH_CHILD_REPEAT_HOMEWORK_LIST = "FETCH_CHILD_REPEAT_HOMEWORK_LIST";
	//家长查看学生复读作业结果
	public static final String FETCH_CHILD_REPEAT_HOMEWORK_RESULT_LIST = "FETCH_CHILD_REPEAT_HOMEWORK_RESULT_LIST";
	//家长查看学生作业结果详细
	public static final String FETCH_CHILD_HOMEWORK_RESULT_INFO = "FETCH_CHILD_HOMEWORK_RESULT_INFO";
	//获取活动列表信息
	public static final String FETCH_ACTIVITY_LIST = "FETCH_ACTIVITY_LIST";
	//获取进入作业列表数值
	public static final String FETCH_REPEAT_STU_SCORE_LIST = "FETCH_REPEAT_STU_SCORE_LIST";
	//获取父订单列表(支付宝)
	public static final String FETCH_PARENT_ORDER_LIST = "FETCH_PARENT_ORDER_LIST";
	//获取安全支付Key
	public static final String FETCH_ALIPAY_KEY = "FETCH_ALIPAY_KEY";
	//提交父订单(返回订单ID)
	public static final String COMMIT_PARENT_ORDER = "COMMIT_PARENT_ORDER";
	//修改订单状态
	public static final String MOTIFY_ORDER = "MOTIFY_ORDER";
	//删除用户订单
	public static final String DELETE_USER_ORDER = "DELETE_USER_ORDER";
	//全部修改用户订单
	public static final String UPDATE_USER_ORDER = "UPDATE_USER_ORDER";
	//获取用户购物车信息
	public static final String FETCH_USER_CART ="FETCH_USER_CART";
	//获取用户购物车个数
	public static final String FETCH_USER_CART_COUNT = "FETCH_USER_CART_COUNT";
	//添加商品到用户购物车
	public static final String ADD_USER_CART ="ADD_USER_CART";
	//把选中的商品从购物车中删除
	public static final String DELETE_USER_CART ="DELETE_USER_CART";
	//更新用户购物车
	public static final String UPDATE_USER_CART ="UPDATE_USER_CART";
	//获取用户订单列表
	public static final String FETCH_USER_SHOPPING_ORDER_LIST = "FETCH_USER_SHOPPING_ORDER_LIST";
	//获取用户订单明细信息
	public static final String FETCH_USER_SHOPPING_ORDER_INFO = "FETCH_USER_SHOPPING_ORDER_INFO";
}
