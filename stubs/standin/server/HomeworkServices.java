// Stand-in for the app's web service server, which cannot be had: homework, repeat homework, test paper and exercise services of the parents' side.
package standin.server;

import static standin.server.Service.num;
import static standin.server.Service.same;
import static standin.server.Service.str;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * 孩子的作业、预习、测验和练习。数据中的日期都是相对今天的天数(publishDay、endDay、commitDay…，-1为昨天)，应答时算成yyyy-MM-dd。
 * homework：班级(classId)的作业，类型1课堂口语 2课堂笔头 3课外口语 4自定义作业；homeworkResults：孩子(userId)交的作业，state 1未批改 2已批改；
 * repeatHomework：老师给班级布置的预习，每个练习(appIds)一项；repeatResults：孩子每个练习的星数；
 * testPapers/testResults：测验和成绩；exerciseResults：孩子在单元(unitId)的练习星数。
 * 作业列表按布置日期分组，结果按提交日期分组，分页(nowPage从1起、pageSize)先分页再分组。
 */
public class HomeworkServices {

	public static void register(Map<String, Service> services) {
		services.put("FETCH_CHILD_HOMEWORK_LIST", forChild("userId", "r_desc", HomeworkServices::homeworkList));
		services.put("FETCH_CHILD_HOMEWORK_RESULT_LIST", forChild("userId", "r_desc", HomeworkServices::resultList));
		services.put("FETCH_CHILD_HOMEWORK_RESULT_INFO", HomeworkServices::resultInfoByPid);
		services.put("FETCH_HOMEWORK_RESULT_INFO", forChild("userId", null, HomeworkServices::resultInfo));
		services.put("FETCH_USER_HOMEWORK_RESULT_LIST", forChild("userId", "r_desc", HomeworkServices::userResultList));
		services.put("FETCH_STUDENT_NEW_HOMEWORK_LIST", forChild("userId", "re_desc", HomeworkServices::newWork));
		services.put("FETCH_STUDENT_NEW_RESULT_LIST", forChild("userId", "r_desc", HomeworkServices::newResults));
		services.put("FETCH_MOBILE_PAST_HOMEWORK_LIST", forChild("userId", "r_desc", (p, s, c) -> past(p, homework(s, c))));
		services.put("FETCH_MOBILE_PAST_REPEAT_LIST", forChild("userId", null, (p, s, c) -> past(p, repeat(s, c))));
		services.put("FETCH_MOBILE_PAST_TESTPAPER_LIST", forChild("userId", null, (p, s, c) -> past(p, tests(s, c))));
		services.put("FETCH_MOBILE_WORK_COUNT", forChild("userId", null, HomeworkServices::workCount));
		services.put("FETCH_CHILD_REPEAT_HOMEWORK_LIST", forChild("userId", null, (p, s, c) -> undone(p, repeat(s, c), "type")));
		services.put("FETCH_CHILD_REPEAT_HOMEWORK_RESULT_LIST", forChild("userId", null, (p, s, c) -> grouped(p, repeatResults(s, c))));
		services.put("FETCH_CHILD_TEST_PAPER_LIST", forChild("userId", null, (p, s, c) -> undone(p, tests(s, c), "type")));
		services.put("FETCH_CHILD_TEST_PAPER_RESULT_LIST", forChild("userId", null, (p, s, c) -> grouped(p, testResults(s, c))));
		services.put("FETCH_CHILD_EXERCISE_SCORE", forChild("userId", null, (p, s, c) -> grouped(p, exercises(s, c))));
		services.put("FETCH_UNIT_EXERCISE_TOP", HomeworkServices::unitTop);
	}

	/** 一项作业或结果：分组日期、相对今天的期限(结果为提交日)、是否完成、应答的bean */
	static class Item {
		final String date;
		final int day;
		final boolean done;
		final Map<String, Object> bean;

		Item(Object dateDay, Object day, boolean done, Map<String, Object> bean) {
			this.date = date(dateDay);
			this.day = n(day);
			this.done = done;
			this.bean = bean;
		}
	}

	interface ChildService {
		Reply call(Map<String, Object> p, Store store, Map<String, Object> child);
	}

	/** 先查会话和孩子(参数idKey为登录家长的孩子)的服务；descKey不为null时应答另带一项同desc的说明(有的服务读r_desc、re_desc) */
	static Service forChild(String idKey, String descKey, ChildService service) {
		return (p, store) -> {
			Map<String, Object> user = store.sessionUser(p);
			Map<String, Object> child = user == null ? null : child(store, user, p.get(idKey));
			Reply reply = user == null ? Reply.noSession() : child == null ? Reply.fail("孩子不存在") : service.call(p, store, child);
			return descKey == null ? reply : reply.with(descKey, reply.desc);
		};
	}

	static Map<String, Object> child(Store store, Map<String, Object> user, Object userId) {
		for (Map<String, Object> child : ChildServices.children(store, user)) {
			if (same(child.get("userId"), userId)) {
				return child;
			}
		}
		return null;
	}

	/** 相对今天days天的日期 */
	static String date(Object days) {
		return days == null ? null : LocalDate.now().plusDays(n(days)).toString();
	}

	static int n(Object value) {
		return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(String.valueOf(value).trim());
	}

	/** 记录中keys各项组成的新对象 */
	static Map<String, Object> pick(Map<String, Object> record, String... keys) {
		Map<String, Object> bean = new LinkedHashMap<String, Object>();
		for (String key : keys) {
			bean.put(key, record.get(key));
		}
		return bean;
	}

	static List<Map<String, Object>> where(Store store, String list, String key, Object value) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> record : store.list(list)) {
			if (same(record.get(key), value)) {
				found.add(record);
			}
		}
		return found;
	}

	static Map<String, Object> homeworkResult(Store store, Object homeworkId, Object userId) {
		for (Map<String, Object> r : where(store, "homeworkResults", "homeworkId", homeworkId)) {
			if (same(r.get("userId"), userId)) {
				return r;
			}
		}
		return null;
	}

	static Map<String, Object> repeatResult(Store store, Object homeworkId, Object userId, Object appId) {
		for (Map<String, Object> r : where(store, "repeatResults", "homeworkId", homeworkId)) {
			if (same(r.get("userId"), userId) && same(r.get("appId"), appId)) {
				return r;
			}
		}
		return null;
	}

	static String[] apps(Map<String, Object> repeatHomework) {
		return String.valueOf(repeatHomework.get("appIds")).split(",");
	}

	/** 孩子班级的作业(HomeWorkBean)，完成与否和星数按孩子的结果 */
	static List<Item> homework(Store store, Map<String, Object> child) {
		List<Item> items = new ArrayList<Item>();
		for (Map<String, Object> h : where(store, "homework", "classId", child.get("classId"))) {
			Map<String, Object> r = homeworkResult(store, h.get("workBookId"), child.get("userId"));
			Map<String, Object> bean = pick(h, "workBookId", "unitId", "type", "workBookTitle", "publishId", "unitName");
			bean.put("endTime", date(h.get("endDay")));
			bean.put("has_do", r == null ? "0" : "1");
			bean.put("starCount", r == null ? 0 : r.get("starCount"));
			bean.put("has_good", r == null ? 0 : r.get("hasGood"));
			items.add(new Item(h.get("publishDay"), h.get("endDay"), r != null, bean));
		}
		return items;
	}

	/** 孩子班级的预习，每个练习一项(RepeatHomeWorkBean) */
	static List<Item> repeat(Store store, Map<String, Object> child) {
		List<Item> items = new ArrayList<Item>();
		for (Map<String, Object> h : where(store, "repeatHomework", "classId", child.get("classId"))) {
			for (String appId : apps(h)) {
				boolean done = repeatResult(store, h.get("homeworkId"), child.get("userId"), appId) != null;
				Map<String, Object> bean = pick(h, "unitName");
				bean.put("endDate", date(h.get("endDay")));
				bean.put("appId", Integer.valueOf(appId));
				bean.put("has_do", done ? "1" : "0");
				items.add(new Item(h.get("publishDay"), h.get("endDay"), done, bean));
			}
		}
		return items;
	}

	/** 孩子班级的测验(TestExampaperBean) */
	static List<Item> tests(Store store, Map<String, Object> child) {
		List<Item> items = new ArrayList<Item>();
		for (Map<String, Object> t : where(store, "testPapers", "classId", child.get("classId"))) {
			boolean done = testResult(store, t.get("testExamPaperId"), child.get("userId")) != null;
			Map<String, Object> bean = pick(t, "title");
			bean.put("endDate", date(t.get("endDay")));
			bean.put("has_do", done ? "1" : "0");
			items.add(new Item(t.get("publishDay"), t.get("endDay"), done, bean));
		}
		return items;
	}

	static Map<String, Object> testResult(Store store, Object testExamPaperId, Object userId) {
		for (Map<String, Object> r : where(store, "testResults", "testExamPaperId", testExamPaperId)) {
			if (same(r.get("userId"), userId)) {
				return r;
			}
		}
		return null;
	}

	/** 作业结果的全部信息(HomeworkResultBean)，作业的标题、类型、单元取自作业 */
	static Map<String, Object> resultBean(Store store, Map<String, Object> r) {
		Map<String, Object> h = store.find("homework", "workBookId", r.get("homeworkId"));
		Map<String, Object> bean = pick(r, "pid", "homeworkId", "commitTime", "state", "starCount", "hasGood", "hasStep",
				"thMotifyContent", "commitContent", "audioName", "audioPath", "thAudioName", "hasRead", "content", "desc",
				"sentenceBeans", "originAudioName", "originAudiopath");
		bean.put("commitDate", date(r.get("commitDay")));
		bean.put("motifyDate", date(r.get("motifyDay")));
		bean.put("readDate", date(r.get("readDay")));
		bean.put("publishId", h.get("publishId"));
		bean.put("homeworkTitle", h.get("workBookTitle"));
		bean.put("type", h.get("type"));
		bean.put("unitId", h.get("unitId"));
		bean.put("unitName", h.get("unitName"));
		bean.put("thName", TeacherServices.teacherName(store, h.get("classId")));
		return bean;
	}

	/** 孩子的作业结果；full为false时只有列表的几项(HomeworkResultListBean) */
	static List<Item> results(Store store, Map<String, Object> child, boolean full) {
		List<Item> items = new ArrayList<Item>();
		for (Map<String, Object> r : where(store, "homeworkResults", "userId", child.get("userId"))) {
			Map<String, Object> bean = resultBean(store, r);
			items.add(new Item(r.get("commitDay"), r.get("commitDay"), true,
					full ? bean : pick(bean, "pid", "homeworkTitle", "type", "state", "starCount")));
		}
		return items;
	}

	/** 孩子每个练习的预习结果(RepeatHomeWorkResultBean) */
	static List<Item> repeatResults(Store store, Map<String, Object> child) {
		List<Item> items = new ArrayList<Item>();
		for (Map<String, Object> r : where(store, "repeatResults", "userId", child.get("userId"))) {
			Map<String, Object> bean = pick(store.find("repeatHomework", "homeworkId", r.get("homeworkId")), "unitName");
			bean.put("commitDate", date(r.get("commitDay")));
			bean.put("appId", r.get("appId"));
			bean.put("starCount", r.get("starCount"));
			items.add(new Item(r.get("commitDay"), r.get("commitDay"), true, bean));
		}
		return items;
	}

	/** 孩子的测验成绩(TestPaperResultBean) */
	static List<Item> testResults(Store store, Map<String, Object> child) {
		List<Item> items = new ArrayList<Item>();
		for (Map<String, Object> r : where(store, "testResults", "userId", child.get("userId"))) {
			Map<String, Object> t = store.find("testPapers", "testExamPaperId", r.get("testExamPaperId"));
			Map<String, Object> bean = pick(r, "pid", "testExamPaperId", "score", "commitTime", "hasBuy", "buyPoint",
					"examTime", "errorQuestionIds", "hasRead");
			bean.putAll(pick(t, "title", "exampaperId", "publishId"));
			bean.put("stuId", child.get("userId"));
			bean.put("commitDate", date(r.get("commitDay")));
			bean.put("readDate", date(r.get("readDay")));
			items.add(new Item(r.get("commitDay"), r.get("commitDay"), true, bean));
		}
		return items;
	}

	/** 孩子的单元练习(ExcriseResultBean)，单元、教材、系列的名字取自教材数据 */
	static List<Item> exercises(Store store, Map<String, Object> child) {
		List<Item> items = new ArrayList<Item>();
		for (Map<String, Object> e : where(store, "exerciseResults", "userId", child.get("userId"))) {
			Map<String, Object> unit = store.find("units", "unitId", e.get("unitId"));
			Map<String, Object> book = store.find("teachBooks", "bookId", unit.get("bookId"));
			Map<String, Object> bean = pick(book, "seriesName", "bookName");
			bean.put("unitName", unit.get("unitName"));
			bean.put("excriseType", e.get("excriseType"));
			bean.put("starCount", e.get("starCount"));
			items.add(new Item(e.get("day"), e.get("day"), true, bean));
		}
		return items;
	}

	/** 分页后按日期(新的在前)分组 */
	@SuppressWarnings("unchecked")
	static Map<String, Object> group(List<Item> items, Map<String, Object> p) {
		List<Item> sorted = new ArrayList<Item>(items);
		Collections.sort(sorted, (a, b) -> b.date.compareTo(a.date));
		int page = num(p, "nowPage");
		int size = num(p, "pageSize");
		if (page > 0 && size > 0) {
			sorted = sorted.subList(Math.min((page - 1) * size, sorted.size()), Math.min(page * size, sorted.size()));
		}
		Map<String, Object> groups = new LinkedHashMap<String, Object>();
		for (Item item : sorted) {
			if (!groups.containsKey(item.date)) {
				groups.put(item.date, new ArrayList<Object>());
			}
			((List<Object>) groups.get(item.date)).add(item.bean);
		}
		return groups;
	}

	static int totalPage(int count, Map<String, Object> p) {
		int size = num(p, "pageSize");
		return size > 0 ? (count + size - 1) / size : 1;
	}

	static List<Map<String, Object>> beans(List<Item> items) {
		List<Map<String, Object>> beans = new ArrayList<Map<String, Object>>();
		for (Item item : items) {
			beans.add(item.bean);
		}
		return beans;
	}

	static Reply grouped(Map<String, Object> p, List<Item> items) {
		return Reply.ok("获取成功", group(items, p)).with("totalPage", totalPage(items.size(), p));
	}

	/** 未完成的：参数typeKey为1时期限未过的，2时逾期的 */
	static Reply undone(Map<String, Object> p, List<Item> items, String typeKey) {
		int type = num(p, typeKey);
		if (type != 1 && type != 2) {
			return Reply.fail("作业类型错误");
		}
		List<Item> found = new ArrayList<Item>();
		for (Item item : items) {
			if (!item.done && (item.day >= 0) == (type == 1)) {
				found.add(item);
			}
		}
		return grouped(p, found);
	}

	/** 期限已过的(完成与否都有) */
	static Reply past(Map<String, Object> p, List<Item> items) {
		List<Item> found = new ArrayList<Item>();
		for (Item item : items) {
			if (item.day < 0) {
				found.add(item);
			}
		}
		return Reply.ok("获取成功", group(found, p));
	}

	static Reply homeworkList(Map<String, Object> p, Store store, Map<String, Object> child) {
		return undone(p, homework(store, child), "timeType");
	}

	static Reply resultList(Map<String, Object> p, Store store, Map<String, Object> child) {
		return grouped(p, results(store, child, false));
	}

	/** 不分组的作业结果，homeworkType大于0时只要该类型的；总页数在totalPageSize */
	static Reply userResultList(Map<String, Object> p, Store store, Map<String, Object> child) {
		int type = num(p, "homeworkType");
		List<Item> found = new ArrayList<Item>();
		for (Item item : results(store, child, false)) {
			if (type <= 0 || same(item.bean.get("type"), type)) {
				found.add(item);
			}
		}
		List<Object> list = new ArrayList<Object>();
		for (Object beans : group(found, p).values()) {
			list.addAll((List<?>) beans);
		}
		return Reply.ok("获取成功", list).with("totalPageSize", totalPage(found.size(), p));
	}

	static Reply resultInfo(Map<String, Object> p, Store store, Map<String, Object> child) {
		Map<String, Object> r = homeworkResult(store, str(p, "homeworkId"), child.get("userId"));
		return r == null ? Reply.fail("该作业还没有完成") : Reply.ok("获取成功", resultBean(store, r));
	}

	/** 按结果id(pid)取作业结果，只能看自己孩子的 */
	static Reply resultInfoByPid(Map<String, Object> p, Store store) {
		Map<String, Object> user = store.sessionUser(p);
		if (user == null) {
			return Reply.noSession();
		}
		Map<String, Object> r = store.find("homeworkResults", "pid", str(p, "pid"));
		if (r == null || child(store, user, r.get("userId")) == null) {
			return Reply.fail("作业结果不存在");
		}
		return Reply.ok("获取成功", resultBean(store, r));
	}

	/** 期限未过的作业、预习、测验，按类型"1""2""3" */
	static Reply newWork(Map<String, Object> p, Store store, Map<String, Object> child) {
		return Reply.ok("获取成功", byKind(kept(List.of(homework(store, child), repeat(store, child), tests(store, child)),
				item -> item.day >= 0)));
	}

	/** 有项的种类按"1"作业、"2"预习、"3"测验放入；没有项的种类不发 */
	static Map<String, Object> byKind(List<List<Item>> items) {
		Map<String, Object> kinds = new LinkedHashMap<String, Object>();
		for (int i = 0; i < items.size(); i++) {
			if (!items.get(i).isEmpty()) {
				kinds.put(String.valueOf(i + 1), beans(items.get(i)));
			}
		}
		return kinds;
	}

	/** 每个种类中满足keep的项 */
	static List<List<Item>> kept(List<List<Item>> all, Predicate<Item> keep) {
		List<List<Item>> kinds = new ArrayList<List<Item>>();
		for (List<Item> items : all) {
			List<Item> found = new ArrayList<Item>();
			for (Item item : items) {
				if (keep.test(item)) {
					found.add(item);
				}
			}
			kinds.add(found);
		}
		return kinds;
	}

	/** 最近七天提交的作业、预习、测验结果 */
	static List<List<Item>> newResultItems(Store store, Map<String, Object> child) {
		return kept(List.of(results(store, child, true), repeatResults(store, child), testResults(store, child)),
				item -> item.day > -7);
	}

	static Reply newResults(Map<String, Object> p, Store store, Map<String, Object> child) {
		return Reply.ok("获取成功", byKind(newResultItems(store, child)));
	}

	/** 提醒数：work未完成且期限未过的，report最近七天的结果，past未完成且逾期的 */
	static Reply workCount(Map<String, Object> p, Store store, Map<String, Object> child) {
		int work = 0;
		int past = 0;
		for (List<Item> items : List.of(homework(store, child), repeat(store, child), tests(store, child))) {
			for (Item item : items) {
				if (!item.done && item.day >= 0) {
					work++;
				} else if (!item.done) {
					past++;
				}
			}
		}
		int report = 0;
		for (List<Item> items : newResultItems(store, child)) {
			report += items.size();
		}
		return Reply.ok("获取成功", null).with("work", work).with("report", report).with("past", past);
	}

	/** 单元练习排行：该单元练习过的孩子，UnitScoreBean没有属性，每人一个空对象 */
	static Reply unitTop(Map<String, Object> p, Store store) {
		if (store.sessionUser(p) == null) {
			return Reply.noSession();
		}
		if (store.find("units", "unitId", num(p, "unitId")) == null) {
			return Reply.fail("单元不存在");
		}
		List<Object> top = new ArrayList<Object>();
		List<Object> counted = new ArrayList<Object>();
		for (Map<String, Object> e : where(store, "exerciseResults", "unitId", num(p, "unitId"))) {
			if (!counted.contains(e.get("userId"))) {
				counted.add(e.get("userId"));
				top.add(new LinkedHashMap<String, Object>());
			}
		}
		return Reply.ok("获取成功", top);
	}
}
