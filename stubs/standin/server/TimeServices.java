// Stand-in for the app's web service server, which cannot be had: study time services.
package standin.server;

import static standin.server.HomeworkServices.forChild;
import static standin.server.Service.str;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 学习时长：studyTime每条为孩子(stuId)在daysAgo天前的分钟数(login登录、action活动、homework作业、exercise练习、improve提高)，
 * 应答为UserTimeBean，时长为秒，createTime为该日yyyy-MM-dd
 */
public class TimeServices {

	public static void register(Map<String, Service> services) {
		services.put("FETCH_DAY_TIME", forChild("stuId", null, TimeServices::dayTime));
		services.put("FETCH_DAY_TIME_LIST", forChild("stuId", null, (p, s, c) -> between(s, c, str(p, "weekDay"), str(p, "weekDay"))));
		services.put("FETCH_SEVEN_DAY_TIME", forChild("stuId", null, (p, s, c) -> between(s, c, str(p, "startDate"), str(p, "endDate"))));
		services.put("FETCH_WEEK_TIME_LIST", forChild("stuId", null, TimeServices::week));
	}

	/** 孩子某日的时长，没有记录时为null */
	static Map<String, Object> time(Store store, Map<String, Object> child, LocalDate day) {
		for (Map<String, Object> t : HomeworkServices.where(store, "studyTime", "stuId", child.get("userId"))) {
			int daysAgo = HomeworkServices.n(t.get("daysAgo"));
			if (LocalDate.now().minusDays(daysAgo).equals(day)) {
				Map<String, Object> bean = new LinkedHashMap<String, Object>();
				bean.put("userTimeId", HomeworkServices.n(child.get("userId")) * 100 + daysAgo);
				bean.put("loginTotalTime", HomeworkServices.n(t.get("login")) * 60);
				bean.put("actionTotalTime", HomeworkServices.n(t.get("action")) * 60);
				bean.put("exerciseTotalTime", HomeworkServices.n(t.get("exercise")) * 60);
				bean.put("homeworkTotalTime", HomeworkServices.n(t.get("homework")) * 60);
				bean.put("improveTime", HomeworkServices.n(t.get("improve")) * 60);
				bean.put("createTime", day.toString());
				bean.put("stuId", child.get("userId"));
				bean.put("zhName", child.get("zhName"));
				bean.put("lastLoginTime", day + " 19:30:00");
				return bean;
			}
		}
		return null;
	}

	/** 某日(date)的时长，没有学习时各项为0 */
	static Reply dayTime(Map<String, Object> p, Store store, Map<String, Object> child) {
		LocalDate day;
		try {
			day = LocalDate.parse(str(p, "date"));
		} catch (Exception e) {
			return Reply.fail("日期格式错误");
		}
		Map<String, Object> bean = time(store, child, day);
		if (bean == null) {
			bean = new LinkedHashMap<String, Object>();
			for (String key : new String[] { "userTimeId", "loginTotalTime", "actionTotalTime", "exerciseTotalTime",
					"homeworkTotalTime", "improveTime" }) {
				bean.put(key, 0);
			}
			bean.put("createTime", day.toString());
			bean.put("stuId", child.get("userId"));
			bean.put("zhName", child.get("zhName"));
			bean.put("lastLoginTime", null);
		}
		return Reply.ok("获取成功", bean);
	}

	/** start到end(含)各日有记录的时长 */
	static Reply between(Store store, Map<String, Object> child, String start, String end) {
		LocalDate from;
		LocalDate to;
		try {
			from = LocalDate.parse(start);
			to = LocalDate.parse(end);
		} catch (Exception e) {
			return Reply.fail("日期格式错误");
		}
		if (from.isAfter(to)) {
			return Reply.fail("开始日期不能晚于结束日期");
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (LocalDate day = from; !day.isAfter(to); day = day.plusDays(1)) {
			Map<String, Object> bean = time(store, child, day);
			if (bean != null) {
				list.add(bean);
			}
		}
		return Reply.ok("获取成功", list);
	}

	/** weekDay所在那一周(周一到周日)的时长 */
	static Reply week(Map<String, Object> p, Store store, Map<String, Object> child) {
		LocalDate day;
		try {
			day = LocalDate.parse(str(p, "weekDay"));
		} catch (Exception e) {
			return Reply.fail("日期格式错误");
		}
		LocalDate monday = day.with(DayOfWeek.MONDAY);
		return between(store, child, monday.toString(), monday.plusDays(6).toString());
	}
}
