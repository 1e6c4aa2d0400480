// Stand-in for the app's web service server, which cannot be had: VIP and recharge orders and the merchant settings.
package standin.server;

import static standin.server.Service.num;
import static standin.server.Service.same;
import static standin.server.Service.str;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 家长订单服务：meals为套餐(studyType 1VIP，带months；2点数，带points)；parentOrders的记录是UserOrderBean的属性，
 * userId为下单家长，account为孩子账号，orderState 1未付款 2已完成；alipayKeys为商户设置(AlipayKeysBean，示例值)
 */
public class PayServices {
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	public static void register(Map<String, Service> services) {
		services.put("FETCH_ALIPAY_KEY", PayServices::alipayKey);
		services.put("COMMIT_PARENT_ORDER", PayServices::commit);
		services.put("FETCH_PARENT_ORDER_LIST", PayServices::list);
		services.put("MOTIFY_ORDER", PayServices::modify);
		services.put("UPDATE_USER_ORDER", PayServices::pay);
		services.put("DELETE_USER_ORDER", PayServices::delete);
	}

	static Reply alipayKey(Map<String, Object> p, Store store) {
		if (store.sessionUser(p) == null) {
			return Reply.noSession();
		}
		return Reply.ok("获取成功", store.map("alipayKeys"));
	}

	/** 下单：家长userId为孩子account买套餐mealId，订单未付款 */
	static Reply commit(Map<String, Object> p, Store store) {
		Map<String, Object> user = store.sessionUser(p);
		if (user == null) {
			return Reply.noSession();
		}
		if (!same(user.get("userId"), str(p, "userId"))) {
			return Reply.fail("用户信息不符");
		}
		Map<String, Object> meal = store.find("meals", "mealId", num(p, "mealId"));
		if (meal == null) {
			return Reply.fail("套餐不存在");
		}
		Map<String, Object> child = store.find("children", "account", str(p, "account"));
		if (child == null || !ChildServices.children(store, user).contains(child)) {
			return Reply.fail("该孩子不在您的孩子列表中");
		}
		LocalDateTime now = LocalDateTime.now();
		Map<String, Object> order = new LinkedHashMap<String, Object>();
		order.put("orderId", now.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + store.newId());
		order.put("orderName", meal.get("mealName"));
		order.put("orderContent", "为" + child.get("zhName") + "购买" + meal.get("mealName"));
		order.put("createTime", now.format(TIME));
		order.put("money", meal.get("money"));
		order.put("orderState", 1);
		order.put("userId", user.get("userId"));
		order.put("setMealId", meal.get("mealId"));
		order.put("account", child.get("account"));
		order.put("zfbNumber", null);
		order.put("payTime", null);
		order.put("tradeStatus", "WAIT_BUYER_PAY");
		order.put("tradeStatusDisplay", "等待付款");
		order.put("studyType", meal.get("studyType"));
		order.put("payType", 0);
		order.put("needInvoice", 0);
		order.put("invoiceHeadType", 1);
		order.put("invoiceType", 0);
		order.put("invoiceContent", null);
		order.put("invoiceHeadName", null);
		order.put("invoiceSend", 0);
		store.list("parentOrders").add(order);
		return Reply.ok("下单成功", order);
	}

	/** 家长的订单：mealType为套餐类型，orderState 1未付款 2已完成，新的在前；totalPageSize为总页数 */
	static Reply list(Map<String, Object> p, Store store) {
		Map<String, Object> user = store.sessionUser(p);
		if (user == null) {
			return Reply.noSession();
		}
		List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> order : store.list("parentOrders")) {
			if (same(order.get("userId"), user.get("userId")) && same(order.get("studyType"), num(p, "mealType"))
					&& same(order.get("orderState"), num(p, "orderState"))) {
				orders.add(order);
			}
		}
		orders.sort((a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
		return Reply.ok("获取成功", MarketServices.page(orders, p))
				.with("totalPageSize", MarketServices.pages(orders.size(), p));
	}

	/** 登录家长的未付款订单orderId，没有时为null */
	private static Map<String, Object> unpaid(Map<String, Object> p, Store store, Map<String, Object> user) {
		Map<String, Object> order = store.find("parentOrders", "orderId", str(p, "orderId"));
		return order != null && same(order.get("userId"), user.get("userId")) && num(order, "orderState") == 1 ? order : null;
	}

	/** 确认订单：填发票信息 */
	static Reply modify(Map<String, Object> p, Store store) {
		Map<String, Object> user = store.sessionUser(p);
		if (user == null) {
			return Reply.noSession();
		}
		Map<String, Object> order = unpaid(p, store, user);
		if (order == null) {
			return Reply.fail("订单不存在或已付款");
		}
		order.put("needInvoice", Math.max(0, num(p, "needInvoice")));
		order.put("invoiceHeadType", Math.max(1, num(p, "invoiceHeadType")));
		order.put("invoiceHeadName", str(p, "invoiceHeadName"));
		return Reply.ok("订单已确认", order);
	}

	/** 付款完成：订单改为已完成，孩子stuId得到套餐的点数或VIP月数 */
	static Reply pay(Map<String, Object> p, Store store) {
		Map<String, Object> user = store.sessionUser(p);
		if (user == null) {
			return Reply.noSession();
		}
		Map<String, Object> order = unpaid(p, store, user);
		if (order == null || !same(user.get("userId"), num(p, "payId"))) {
			return Reply.fail("订单不存在或已付款");
		}
		if ((float) Double.parseDouble(str(p, "money")) != ((Number) order.get("money")).floatValue()) {
			return Reply.fail("付款金额与订单不符");
		}
		Map<String, Object> child = store.find("children", "userId", num(p, "stuId"));
		if (child == null || !same(child.get("account"), order.get("account"))) {
			return Reply.fail("孩子与订单不符");
		}
		order.put("orderState", 2);
		order.put("payTime", LocalDateTime.now().format(TIME));
		order.put("payType", num(p, "payType"));
		order.put("zfbNumber", str(p, "zfbNumber"));
		order.put("tradeStatus", str(p, "orderStatus"));
		order.put("tradeStatusDisplay", "交易成功");
		Map<String, Object> meal = store.find("meals", "mealId", order.get("setMealId"));
		if (num(meal, "points") > 0) {
			child.put("nowPoint", num(child, "nowPoint") + num(meal, "points"));
			child.put("totalPoint", num(child, "totalPoint") + num(meal, "points"));
		}
		if (num(meal, "months") > 0) {
			LocalDate today = LocalDate.now();
			LocalDate end = "".equals(child.get("vipEndTime")) ? today : LocalDate.parse(str(child, "vipEndTime"));
			child.put("vipCount", num(child, "vipCount") + 1);
			child.put("vipStartTime", end.isAfter(today) ? child.get("vipStartTime") : today.toString());
			child.put("vipEndTime", (end.isAfter(today) ? end : today).plusMonths(num(meal, "months")).toString());
		}
		return Reply.ok("付款成功", null);
	}

	/** 删除未付款的订单 */
	static Reply delete(Map<String, Object> p, Store store) {
		Map<String, Object> user = store.sessionUser(p);
		if (user == null) {
			return Reply.noSession();
		}
		Map<String, Object> order = unpaid(p, store, user);
		if (order == null) {
			return Reply.fail("订单不存在或已付款");
		}
		store.list("parentOrders").remove(order);
		return Reply.ok("删除成功", null);
	}
}
