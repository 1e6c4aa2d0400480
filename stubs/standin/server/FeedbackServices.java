// Stand-in for the app's web service server, which cannot be had: feedback and activity notices.
package standin.server;

import static standin.server.Service.num;
import static standin.server.Service.same;
import static standin.server.Service.str;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 反馈和活动服务：feedbacks的记录是ParentFeedbackBean的属性加上家长psId；
 * notices的记录是UstudyNotice的属性加上searchType(1当前活动 2往期活动)，图片在下载目录
 */
public class FeedbackServices {

	public static void register(Map<String, Service> services) {
		services.put("COMMIT_FEEDBACK", FeedbackServices::commit);
		services.put("FETCH_FEEDBACK_LIST", FeedbackServices::list);
		services.put("FETCH_ACTIVITY_LIST", FeedbackServices::activities);
	}

	static Reply commit(Map<String, Object> p, Store store) {
		Map<String, Object> user = store.sessionUser(p);
		if (user == null) {
			return Reply.noSession();
		}
		if (!same(user.get("userId"), str(p, "psId"))) {
			return Reply.fail("用户信息不符");
		}
		LocalDateTime now = LocalDateTime.now();
		Map<String, Object> feedback = new LinkedHashMap<String, Object>();
		feedback.put("psId", user.get("userId"));
		feedback.put("content", str(p, "content"));
		feedback.put("createDate", now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
		feedback.put("createTime", now.format(DateTimeFormatter.ofPattern("HH:mm:ss")));
		store.list("feedbacks").add(feedback);
		return Reply.ok("提交成功，感谢您的反馈！", null);
	}

	/** 家长psId的反馈，新的在前；totalPageSize为总页数 */
	static Reply list(Map<String, Object> p, Store store) {
		Map<String, Object> user = store.sessionUser(p);
		if (user == null) {
			return Reply.noSession();
		}
		if (!same(user.get("userId"), str(p, "psId"))) {
			return Reply.fail("用户信息不符");
		}
		List<Map<String, Object>> feedbacks = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> feedback : store.list("feedbacks")) {
			if (same(feedback.get("psId"), user.get("userId"))) {
				feedbacks.add(0, MarketServices.pick(feedback, "content", "createDate", "createTime"));
			}
		}
		return Reply.ok("获取成功", MarketServices.page(feedbacks, p))
				.with("totalPageSize", MarketServices.pages(feedbacks.size(), p));
	}

	/** searchType 1当前活动 2往期活动，按发布日期新的在前 */
	static Reply activities(Map<String, Object> p, Store store) {
		if (store.sessionUser(p) == null) {
			return Reply.noSession();
		}
		List<Map<String, Object>> notices = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> notice : store.list("notices")) {
			if (num(notice, "searchType") == num(p, "searchType")) {
				notices.add(MarketServices.pick(notice, "subject", "content", "createDate", "publicDate", "href", "picPath", "picName"));
			}
		}
		notices.sort((a, b) -> str(b, "publicDate").compareTo(str(a, "publicDate")));
		return Reply.ok("获取成功", notices);
	}
}
