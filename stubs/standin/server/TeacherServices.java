// Stand-in for the app's web service server, which cannot be had: teacher services (classes, books, units, exercises, repeat homework).
package standin.server;

import static standin.server.HomeworkServices.apps;
import static standin.server.HomeworkServices.date;
import static standin.server.HomeworkServices.n;
import static standin.server.HomeworkServices.pick;
import static standin.server.HomeworkServices.repeatResult;
import static standin.server.HomeworkServices.where;
import static standin.server.Service.num;
import static standin.server.Service.same;
import static standin.server.Service.str;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 老师服务：老师和家长一样用PARENTS_LOGIN登录(parents中的记录)，teachers记下哪些用户是老师、教哪些班级(classIds)；
 * classes为班级(TClassBean)，bookSeries/teachBooks/units为教材系列、教材(TeachBookBean加seriesId)和单元，clientApps为练习(ClientApps加tenMin)。
 * 老师布置的预习(repeatHomework)每个班级一条，同时布置的batch相同；checked为老师已批改。
 * 孩子交齐一项预习的全部练习为已提交，已提交而老师未批改的计为待批改。
 */
public class TeacherServices {
	private static final String GRADES = "一二三四五六";

	public static void register(Map<String, Service> services) {
		services.put("FETCH_CLASS_LIST_BY_TEACHER", forTeacher(TeacherServices::classList));
		services.put("FETCH_REPEAT_CLASS_LIST", forTeacher(TeacherServices::repeatClasses));
		services.put("FETCH_BOOK_SERIES_LIST_BY_GRADE", TeacherServices::seriesByGrade);
		services.put("FETCH_BOOK_SERIES_LIST_BY_SCHOOL", forTeacher(TeacherServices::booksBySchool));
		services.put("FETCH_BOOK_SERIES_LIST_BY_TH_GRADE", forTeacher(TeacherServices::booksBySeries));
		services.put("FETCH_UNIT_LIST", TeacherServices::units);
		services.put("FETCH_UNIT_LIST_BY_TH", forTeacher((p, s, t) -> units(p, s)));
		services.put("FETCH_CLIENT_APP_LIST_BY_GROUP", forTeacher((p, s, t) -> appList(s, "appGroup", num(p, "appGroup"))));
		services.put("PUBLISH_TEN_MIN_EXCRISE", forTeacher((p, s, t) -> appList(s, "tenMin", true)));
		services.put("FETCH_REPEAT_APP_LIST", forTeacher(TeacherServices::repeatApps));
		services.put("PUBLISH_REPEAT_HOMEWORK", forTeacher(TeacherServices::publish));
		services.put("FETCH_TEACHER_REPEAT_LIST", forTeacher(TeacherServices::repeatList));
		services.put("UPDATE_REPEAT_WORK_STATE", forTeacher(TeacherServices::updateState));
		services.put("FETCH_REPEAT_STU_SCORE_LIST", forTeacher(TeacherServices::scores));
		services.put("FETCH_NO_COMMIT_STU_LIST", forTeacher(TeacherServices::noCommit));
		services.put("FETCH_NO_CHECK_COUNT", forTeacher(TeacherServices::noCheckCount));
		services.put("FETCH_HOMEWORK_COUNT_BY_TH", forTeacher(TeacherServices::homeworkCount));
	}

	interface TeacherService {
		Reply call(Map<String, Object> p, Store store, Map<String, Object> teacher);
	}

	/** 登录用户须是老师；请求带的teacherId、userId须是该老师 */
	static Service forTeacher(TeacherService service) {
		return (p, store) -> {
			Map<String, Object> user = store.sessionUser(p);
			if (user == null) {
				return Reply.noSession();
			}
			Map<String, Object> teacher = store.find("teachers", "userId", user.get("userId"));
			if (teacher == null) {
				return Reply.fail("您不是老师，不能使用该功能");
			}
			for (String key : new String[] { "teacherId", "userId" }) {
				if (p.containsKey(key) && !same(p.get(key), teacher.get("userId"))) {
					return Reply.fail("用户信息不符");
				}
			}
			return service.call(p, store, teacher);
		};
	}

	/** 教班级classId的老师的姓名 */
	static String teacherName(Store store, Object classId) {
		for (Map<String, Object> teacher : store.list("teachers")) {
			if (teaches(teacher, classId)) {
				return (String) store.find("parents", "userId", teacher.get("userId")).get("zhName");
			}
		}
		return "";
	}

	/** 老师是否教班级classId */
	static boolean teaches(Map<String, Object> teacher, Object classId) {
		for (Object id : (List<?>) teacher.get("classIds")) {
			if (same(id, classId)) {
				return true;
			}
		}
		return false;
	}

	static List<Map<String, Object>> classes(Store store, Map<String, Object> teacher) {
		List<Map<String, Object>> classes = new ArrayList<Map<String, Object>>();
		for (Object id : (List<?>) teacher.get("classIds")) {
			classes.add(store.find("classes", "classId", id));
		}
		return classes;
	}

	static List<Double> grades(Store store, Map<String, Object> teacher) {
		List<Double> grades = new ArrayList<Double>();
		for (Map<String, Object> c : classes(store, teacher)) {
			grades.add(((Number) c.get("grade")).doubleValue());
		}
		return grades;
	}

	/** 班级的名字，如"三年级2班" */
	static String className(Map<String, Object> c) {
		return GRADES.charAt(n(c.get("grade")) - 1) + "年级" + c.get("className") + "班";
	}

	/** 班级里(已激活)的孩子 */
	static List<Map<String, Object>> students(Store store, Object classId) {
		List<Map<String, Object>> students = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> child : where(store, "children", "classId", classId)) {
			if (!((List<?>) store.get("unactivated")).contains(child.get("account"))) {
				students.add(child);
			}
		}
		return students;
	}

	/** 孩子是否交齐了预习h的全部练习 */
	static boolean committed(Store store, Map<String, Object> h, Map<String, Object> child) {
		for (String appId : apps(h)) {
			if (repeatResult(store, h.get("homeworkId"), child.get("userId"), appId) == null) {
				return false;
			}
		}
		return true;
	}

	static int noCommitCount(Store store, Map<String, Object> h) {
		int count = 0;
		for (Map<String, Object> child : students(store, h.get("classId"))) {
			count += committed(store, h, child) ? 0 : 1;
		}
		return count;
	}

	static int noCheckCount(Store store, Map<String, Object> h) {
		return Boolean.TRUE.equals(h.get("checked")) ? 0 : students(store, h.get("classId")).size() - noCommitCount(store, h);
	}

	/** 参数homeworkIds(逗号分隔)中的预习，都须是该老师布置的，否则为null */
	static List<Map<String, Object>> homework(Map<String, Object> p, Store store, Map<String, Object> teacher) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (String id : String.valueOf(p.get("homeworkIds")).split(",")) {
			Map<String, Object> h = store.find("repeatHomework", "homeworkId", id.trim());
			if (h == null || !same(h.get("teacherId"), teacher.get("userId"))) {
				return null;
			}
			found.add(h);
		}
		return found;
	}

	/** 老师的班级，带grade时只要该年级的 */
	static Reply classList(Map<String, Object> p, Store store, Map<String, Object> teacher) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : classes(store, teacher)) {
			if (str(p, "grade") == null || str(p, "grade").isEmpty() || n(c.get("grade")) == num(p, "grade")) {
				list.add(pick(c, "classId", "className", "grade"));
			}
		}
		return Reply.ok("获取成功", list);
	}

	/** 家长端：学校各教材系列(BookSeriesBean)中该年级的教材 */
	static Reply seriesByGrade(Map<String, Object> p, Store store) {
		if (store.sessionUser(p) == null) {
			return Reply.noSession();
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> series : where(store, "bookSeries", "schoolId", num(p, "schoolId"))) {
			List<Map<String, Object>> books = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> book : where(store, "teachBooks", "seriesId", series.get("seriesId"))) {
				if (n(book.get("grade")) == num(p, "grade")) {
					books.add(pick(book, "bookId", "bookName", "seriesName", "grade", "picPath", "picName"));
				}
			}
			Map<String, Object> bean = pick(series, "display");
			bean.put("teachBooks", books);
			list.add(bean);
		}
		return Reply.ok("获取成功", list);
	}

	/** 系列中老师所教年级的教材 */
	static List<Map<String, Object>> books(Store store, Map<String, Object> teacher, Object seriesId) {
		List<Map<String, Object>> books = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> book : where(store, "teachBooks", "seriesId", seriesId)) {
			if (grades(store, teacher).contains(((Number) book.get("grade")).doubleValue())) {
				books.add(pick(book, "bookId", "bookName", "seriesName", "grade", "picPath", "picName"));
			}
		}
		return books;
	}

	/** 学校该科目各系列中老师所教年级的教材 */
	static Reply booksBySchool(Map<String, Object> p, Store store, Map<String, Object> teacher) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> series : where(store, "bookSeries", "schoolId", num(p, "schoolId"))) {
			if (same(series.get("subject"), num(p, "subject"))) {
				list.addAll(books(store, teacher, series.get("seriesId")));
			}
		}
		return list.isEmpty() ? Reply.fail("没有您所教年级的教材") : Reply.ok("获取成功", list);
	}

	static Reply booksBySeries(Map<String, Object> p, Store store, Map<String, Object> teacher) {
		if (store.find("bookSeries", "seriesId", num(p, "seriesId")) == null) {
			return Reply.fail("教材系列不存在");
		}
		return Reply.ok("获取成功", books(store, teacher, num(p, "seriesId")));
	}

	/** 教材(bookId)的单元(UnitBean) */
	static Reply units(Map<String, Object> p, Store store) {
		if (store.sessionUser(p) == null) {
			return Reply.noSession();
		}
		if (store.find("teachBooks", "bookId", num(p, "bookId")) == null) {
			return Reply.fail("教材不存在");
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> unit : where(store, "units", "bookId", num(p, "bookId"))) {
			list.add(pick(unit, "unitId", "unitName"));
		}
		return Reply.ok("获取成功", list);
	}

	/** key的值为value的练习(ClientApps) */
	static Reply appList(Store store, String key, Object value) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> app : where(store, "clientApps", key, value)) {
			list.add(pick(app, "cId", "appName", "appGroup"));
		}
		return list.isEmpty() ? Reply.fail("没有这类练习") : Reply.ok("获取成功", list);
	}

	/** 布置预习：每个班级(classId逗号分隔，须是老师的班级)一条，单元和练习须存在，期限不早于今天 */
	static Reply publish(Map<String, Object> p, Store store, Map<String, Object> teacher) {
		Map<String, Object> unit = store.find("units", "unitId", num(p, "unitId"));
		if (unit == null) {
			return Reply.fail("单元不存在");
		}
		for (String appId : str(p, "appIds").split(",")) {
			if (store.find("clientApps", "cId", appId.trim()) == null) {
				return Reply.fail("练习不存在");
			}
		}
		long endDay;
		try {
			endDay = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(str(p, "endDate")));
		} catch (Exception e) {
			return Reply.fail("完成期限格式错误");
		}
		if (endDay < 0) {
			return Reply.fail("完成期限不能早于今天");
		}
		String[] classIds = str(p, "classId").split(",");
		for (String classId : classIds) {
			if (!teaches(teacher, classId.trim())) {
				return Reply.fail("只能给自己的班级布置预习");
			}
		}
		int batch = store.newId();
		for (String classId : classIds) {
			Map<String, Object> h = new LinkedHashMap<String, Object>();
			h.put("homeworkId", store.newId());
			h.put("batch", batch);
			h.put("teacherId", teacher.get("userId"));
			h.put("classId", Integer.valueOf(classId.trim()));
			h.put("unitId", unit.get("unitId"));
			h.put("unitName", unit.get("unitName"));
			h.put("title", str(p, "title"));
			h.put("hNames", str(p, "hNames"));
			h.put("appIds", str(p, "appIds").replace(" ", ""));
			h.put("publishDay", 0);
			h.put("endDay", (int) endDay);
			h.put("checked", false);
			store.list("repeatHomework").add(h);
		}
		return Reply.ok("布置成功", null);
	}

	/** 老师布置的预习(同时布置的合为一项)，班级为该年级的，带publishDate时只要该日布置的；新的在前 */
	static Reply repeatList(Map<String, Object> p, Store store, Map<String, Object> teacher) {
		Map<Object, Map<String, Object>> batches = new LinkedHashMap<Object, Map<String, Object>>();
		for (Map<String, Object> h : where(store, "repeatHomework", "teacherId", teacher.get("userId"))) {
			Map<String, Object> c = store.find("classes", "classId", h.get("classId"));
			String publishDate = str(p, "publishDate");
			if (n(c.get("grade")) != num(p, "grade")
					|| publishDate != null && !publishDate.isEmpty() && !publishDate.equals(date(h.get("publishDay")))) {
				continue;
			}
			Map<String, Object> bean = batches.get(h.get("batch"));
			if (bean == null) {
				bean = pick(h, "unitName");
				bean.put("homeworkIds", String.valueOf(h.get("homeworkId")));
				bean.put("appIds", h.get("hNames"));
				bean.put("noCheckCount", 0);
				bean.put("noCommitCount", 0);
				batches.put(h.get("batch"), bean);
			} else {
				bean.put("homeworkIds", bean.get("homeworkIds") + "," + h.get("homeworkId"));
			}
			bean.put("noCheckCount", n(bean.get("noCheckCount")) + noCheckCount(store, h));
			bean.put("noCommitCount", n(bean.get("noCommitCount")) + noCommitCount(store, h));
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>(batches.values());
		Collections.reverse(list);
		int page = num(p, "nowPage");
		int size = num(p, "pageSize");
		if (page > 0 && size > 0) {
			list = list.subList(Math.min((page - 1) * size, list.size()), Math.min(page * size, list.size()));
		}
		return Reply.ok("获取成功", list);
	}

	/** 标为已批改 */
	static Reply updateState(Map<String, Object> p, Store store, Map<String, Object> teacher) {
		List<Map<String, Object>> found = homework(p, store, teacher);
		if (found == null) {
			return Reply.fail("预习不存在");
		}
		for (Map<String, Object> h : found) {
			h.put("checked", true);
		}
		return Reply.ok("批改成功", null);
	}

	/** 预习的班级 */
	static Reply repeatClasses(Map<String, Object> p, Store store, Map<String, Object> teacher) {
		List<Map<String, Object>> found = homework(p, store, teacher);
		if (found == null) {
			return Reply.fail("预习不存在");
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> h : found) {
			list.add(pick(store.find("classes", "classId", h.get("classId")), "classId", "className", "grade"));
		}
		return Reply.ok("获取成功", list);
	}

	/** 预习中班级classId那一条，没有时为null */
	static Map<String, Object> classHomework(Map<String, Object> p, Store store, Map<String, Object> teacher, String classKey) {
		List<Map<String, Object>> found = homework(p, store, teacher);
		if (found != null) {
			for (Map<String, Object> h : found) {
				if (same(h.get("classId"), num(p, classKey))) {
					return h;
				}
			}
		}
		return null;
	}

	/** 一个班级这项预习的练习：hName练习名，appIds练习id */
	static Reply repeatApps(Map<String, Object> p, Store store, Map<String, Object> teacher) {
		Map<String, Object> h = classHomework(p, store, teacher, "classId");
		if (h == null) {
			return Reply.fail("该班级没有这项预习");
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (String appId : apps(h)) {
			Map<String, Object> bean = new LinkedHashMap<String, Object>();
			bean.put("hName", store.find("clientApps", "cId", appId).get("appName"));
			bean.put("appIds", appId);
			list.add(bean);
		}
		return Reply.ok("获取成功", list);
	}

	/** 一个班级(classIds)学生每个练习的星数，没做的为"未完成" */
	static Reply scores(Map<String, Object> p, Store store, Map<String, Object> teacher) {
		Map<String, Object> h = classHomework(p, store, teacher, "classIds");
		if (h == null) {
			return Reply.fail("该班级没有这项预习");
		}
		List<Map<String, Object>> students = students(store, h.get("classId"));
		int page = num(p, "nowPage");
		int size = num(p, "pageSize");
		if (page > 0 && size > 0) {
			students = students.subList(Math.min((page - 1) * size, students.size()), Math.min(page * size, students.size()));
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> child : students) {
			List<String> stars = new ArrayList<String>();
			for (String appId : apps(h)) {
				Map<String, Object> r = repeatResult(store, h.get("homeworkId"), child.get("userId"), appId);
				stars.add(r == null ? "未完成" : String.valueOf(r.get("starCount")));
			}
			Map<String, Object> bean = new LinkedHashMap<String, Object>();
			bean.put("stuName", child.get("zhName"));
			bean.put("starCount", stars);
			list.add(bean);
		}
		return Reply.ok("获取成功", list);
	}

	/** 各班级没交齐的学生：classIds为班级名，stuName为逗号分隔的姓名 */
	static Reply noCommit(Map<String, Object> p, Store store, Map<String, Object> teacher) {
		List<Map<String, Object>> found = homework(p, store, teacher);
		if (found == null) {
			return Reply.fail("预习不存在");
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> h : found) {
			List<String> names = new ArrayList<String>();
			for (Map<String, Object> child : students(store, h.get("classId"))) {
				if (!committed(store, h, child)) {
					names.add((String) child.get("zhName"));
				}
			}
			if (!names.isEmpty()) {
				Map<String, Object> bean = new LinkedHashMap<String, Object>();
				bean.put("classIds", className(store.find("classes", "classId", h.get("classId"))));
				bean.put("stuName", String.join(",", names));
				list.add(bean);
			}
		}
		return Reply.ok("获取成功", list);
	}

	/** 各年级(grades逗号分隔)待批改的预习数，应答为逗号分隔的文本 */
	static Reply noCheckCount(Map<String, Object> p, Store store, Map<String, Object> teacher) {
		List<String> counts = new ArrayList<String>();
		for (String grade : str(p, "grades").split(",")) {
			int count = 0;
			for (Map<String, Object> h : where(store, "repeatHomework", "teacherId", teacher.get("userId"))) {
				if (same(n(store.find("classes", "classId", h.get("classId")).get("grade")), grade.trim())) {
					count += noCheckCount(store, h);
				}
			}
			counts.add(String.valueOf(count));
		}
		return Reply.ok("获取成功", String.join(",", counts));
	}

	/** 待批改数："作业###预习"，作业为老师班级中未批改(state 1)的作业结果 */
	static Reply homeworkCount(Map<String, Object> p, Store store, Map<String, Object> teacher) {
		int work = 0;
		for (Map<String, Object> r : store.list("homeworkResults")) {
			Map<String, Object> h = store.find("homework", "workBookId", r.get("homeworkId"));
			if (n(r.get("state")) == 1 && teaches(teacher, h.get("classId"))) {
				work++;
			}
		}
		int repeat = 0;
		for (Map<String, Object> h : where(store, "repeatHomework", "teacherId", teacher.get("userId"))) {
			repeat += noCheckCount(store, h);
		}
		return Reply.ok("获取成功", work + "###" + repeat);
	}
}
