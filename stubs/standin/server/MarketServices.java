// Stand-in for the app's web service server, which cannot be had: shop services (lists, cart, shop orders).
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
 * 商城服务：商品目录books(教辅)、examPapers(试卷)、readings(阅读)、songs(歌曲)的记录带各自Bean的属性
 * (hasBuy、inCart按孩子算出；教辅和试卷另带所属教材bookId)。购物车carts和商城订单shopOrders属于家长parentId的孩子sonId：
 * 购物车记录是UstudyCartResult的属性加上parentId、sonId、buyCount和图片，订单的items是买下的购物车记录。
 * 购物车类型：1试卷 2教辅 3普通阅读 4精品阅读 5普通歌曲 6精品歌曲，分组"1"试卷 "2"教辅 "3"阅读 "4"歌曲。
 */
public class MarketServices {
	private static final String[] CATALOGS = { null, "examPapers", "books", "readings", "readings", "songs", "songs" };
	private static final String[] IDS = { null, "pid", "bsId", "pid", "pid", "songId", "songId" };
	private static final String[] PRICES = { null, "buyPoint", "normalPoint", "point", "point", "price", "price" };
	private static final String[] GROUPS = { null, "1", "2", "3", "3", "4", "4" };
	private static final String[] CART_KEYS = { "resultId", "proId", "proName", "point", "totalPoint", "type" };

	public static void register(Map<String, Service> services) {
		// 排序searchType：教辅、试卷、阅读 1销量 3最新 5评价；歌曲 3销量 1最新(与各页面的选项一致)
		services.put("FETCH_MARKET_BOOK_LIST", (p, s) -> list(p, s, "books", "2", "bookId", "bookId", 1,
				"bsId", "name", "starCount", "normalPoint", "picPath", "picName", "hasSale"));
		services.put("FETCH_MARKET_EXAMPAPER_LIST", (p, s) -> list(p, s, "examPapers", "1", "bookId", "bookId", 1,
				"pid", "title", "starCount", "buyPoint", "hasSale"));
		services.put("FETCH_MARKET_READING_LIST", (p, s) -> list(p, s, "readings", "3", "type", "type", 1,
				"pid", "rTitle", "rEnTitle", "point", "type", "hasSale"));
		services.put("FETCH_MARKET_SONG_LIST", (p, s) -> list(p, s, "songs", "4", "type", "songType", 3,
				"songId", "songName", "singer", "price", "songType", "hasSale"));
		services.put("FETCH_USER_CART", MarketServices::cart);
		services.put("FETCH_USER_CART_COUNT", MarketServices::cartCount);
		services.put("ADD_USER_CART", MarketServices::addCart);
		services.put("DELETE_USER_CART", MarketServices::deleteCart);
		services.put("UPDATE_USER_CART", MarketServices::buy);
		services.put("FETCH_USER_SHOPPING_ORDER_LIST", MarketServices::orderList);
		services.put("FETCH_USER_SHOPPING_ORDER_INFO", MarketServices::orderInfo);
	}

	/** 记录中名为keys的项(按此顺序) */
	static Map<String, Object> pick(Map<String, Object> record, String... keys) {
		Map<String, Object> bean = new LinkedHashMap<String, Object>();
		for (String key : keys) {
			bean.put(key, record.get(key));
		}
		return bean;
	}

	/** 请求的一页(nowPage从1起，每页pageSize条) */
	static <T> List<T> page(List<T> all, Map<String, Object> p) {
		int size = num(p, "pageSize");
		int from = (num(p, "nowPage") - 1) * size;
		if (size <= 0 || from < 0 || from >= all.size()) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
	}

	/** count条记录的总页数 */
	static int pages(int count, Map<String, Object> p) {
		int size = num(p, "pageSize");
		return size <= 0 ? 0 : (count + size - 1) / size;
	}

	/** 登录家长的孩子中userId为id的，不是其孩子时为null */
	static Map<String, Object> child(Store store, Map<String, Object> parent, Object id) {
		for (Map<String, Object> child : ChildServices.children(store, parent)) {
			if (same(child.get("userId"), id)) {
				return child;
			}
		}
		return null;
	}

	private static boolean mine(Map<String, Object> record, Map<String, Object> parent, Object sonId) {
		return same(record.get("parentId"), parent.get("userId")) && same(record.get("sonId"), sonId);
	}

	/** 家长为孩子sonId放进购物车的记录 */
	private static List<Map<String, Object>> cartOf(Store store, Map<String, Object> parent, Object sonId) {
		List<Map<String, Object>> cart = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> record : store.list("carts")) {
			if (mine(record, parent, sonId)) {
				cart.add(record);
			}
		}
		return cart;
	}

	/** 孩子sonId的购物车(inOrders为false)或已买商品(true)中有分组group的商品proId */
	private static boolean has(Store store, Object sonId, String group, Object proId, boolean inOrders) {
		List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
		if (inOrders) {
			for (Map<String, Object> order : store.list("shopOrders")) {
				if (same(order.get("sonId"), sonId)) {
					records.addAll(items(order));
				}
			}
		} else {
			records = store.list("carts");
		}
		for (Map<String, Object> record : records) {
			int type = num(record, "type");
			if ((inOrders || same(record.get("sonId"), sonId)) && type > 0 && type < GROUPS.length
					&& GROUPS[type].equals(group) && same(record.get("proId"), proId)) {
				return true;
			}
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> items(Map<String, Object> order) {
		return (List<Map<String, Object>>) order.get("items");
	}

	/** 商品列表：按filter参数(大于0时)筛选，按searchType排序，分页；userId为孩子 */
	private static Reply list(Map<String, Object> p, Store store, String catalog, String group, String filter,
			String filterKey, int salesType, String... keys) {
		Map<String, Object> user = store.sessionUser(p);
		if (user == null) {
			return Reply.noSession();
		}
		Object sonId = p.get("userId");
		if (child(store, user, sonId) == null) {
			return Reply.fail("该孩子不在您的孩子列表中");
		}
		int wanted = num(p, filter);
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> record : store.list(catalog)) {
			if (wanted <= 0 || same(record.get(filterKey), wanted)) {
				items.add(record);
			}
		}
		int searchType = num(p, "searchType");
		String order = searchType == salesType ? "hasSale" : searchType == 5 ? "starCount" : keys[0];
		items.sort((a, b) -> Integer.compare(num(b, order), num(a, order)));
		List<Map<String, Object>> beans = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> record : page(items, p)) {
			Map<String, Object> bean = pick(record, keys);
			bean.put("hasBuy", has(store, sonId, group, record.get(keys[0]), true) ? 1 : 0);
			bean.put("inCart", has(store, sonId, group, record.get(keys[0]), false) ? 1 : 0);
			beans.add(bean);
		}
		return Reply.ok("获取成功", beans);
	}

	/** 按分组排列的UstudyCartResult(空分组不列出) */
	private static Map<String, Object> groups(List<Map<String, Object>> records) {
		Map<String, Object> groups = new LinkedHashMap<String, Object>();
		for (String group : new String[] { "1", "2", "3", "4" }) {
			List<Map<String, Object>> beans = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> record : records) {
				if (group.equals(GROUPS[num(record, "type")])) {
					Map<String, Object> bean = pick(record, CART_KEYS);
					bean.put("checked", false);
					beans.add(bean);
				}
			}
			if (beans.size() > 0) {
				groups.put(group, beans);
			}
		}
		return groups;
	}

	static Reply cart(Map<String, Object> p, Store store) {
		Map<String, Object> user = store.sessionUser(p);
		if (user == null) {
			return Reply.noSession();
		}
		return Reply.ok("获取成功", groups(cartOf(store, user, p.get("sonId"))));
	}

	static Reply cartCount(Map<String, Object> p, Store store) {
		Map<String, Object> user = store.sessionUser(p);
		if (user == null) {
			return Reply.noSession();
		}
		return Reply.ok("获取成功", cartOf(store, user, p.get("sonId")).size());
	}

	/** 加入购物车：应答为购物车中的商品数 */
	static Reply addCart(Map<String, Object> p, Store store) {
		Map<String, Object> user = store.sessionUser(p);
		if (user == null) {
			return Reply.noSession();
		}
		Object sonId = p.get("sonId");
		if (child(store, user, sonId) == null) {
			return Reply.fail("该孩子不在您的孩子列表中");
		}
		int type = num(p, "type");
		Map<String, Object> item = type > 0 && type < CATALOGS.length ? store.find(CATALOGS[type], IDS[type], num(p, "proId")) : null;
		if (item == null) {
			return Reply.fail("商品不存在");
		}
		if (has(store, sonId, GROUPS[type], num(p, "proId"), true)) {
			return Reply.fail("该商品已购买");
		}
		if (has(store, sonId, GROUPS[type], num(p, "proId"), false)) {
			return Reply.fail("该商品已在购物车中");
		}
		int point = num(p, "point") >= 0 ? num(p, "point") : num(item, PRICES[type]);
		int count = Math.max(1, num(p, "buyCount"));
		Map<String, Object> record = new LinkedHashMap<String, Object>();
		record.put("resultId", store.newId());
		record.put("proId", num(p, "proId"));
		record.put("proName", str(p, "proName"));
		record.put("point", point);
		record.put("totalPoint", point * count);
		record.put("type", type);
		record.put("parentId", user.get("userId"));
		record.put("sonId", num(p, "sonId"));
		record.put("buyCount", count);
		record.put("picPath", str(p, "picPath"));
		record.put("picName", str(p, "picName"));
		store.list("carts").add(record);
		return Reply.ok("成功加入购物车", cartOf(store, user, sonId).size());
	}

	/** resultIds(逗号分隔)中属于登录家长的购物车记录，有一条不是时为null */
	private static List<Map<String, Object>> cartRecords(Store store, Map<String, Object> user, String resultIds) {
		List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
		for (String id : String.valueOf(resultIds).split(",")) {
			Map<String, Object> record = store.find("carts", "resultId", id.trim());
			if (record == null || !same(record.get("parentId"), user.get("userId"))) {
				return null;
			}
			records.add(record);
		}
		return records;
	}

	static Reply deleteCart(Map<String, Object> p, Store store) {
		Map<String, Object> user = store.sessionUser(p);
		if (user == null) {
			return Reply.noSession();
		}
		List<Map<String, Object>> records = cartRecords(store, user, str(p, "resultIds"));
		if (records == null) {
			return Reply.fail("购物车中没有该商品");
		}
		store.list("carts").removeAll(records);
		return Reply.ok("删除成功", null);
	}

	/** 购买：孩子的点数付购物车记录的总点数，记录移出购物车，成为一个商城订单 */
	static Reply buy(Map<String, Object> p, Store store) {
		Map<String, Object> user = store.sessionUser(p);
		if (user == null) {
			return Reply.noSession();
		}
		Map<String, Object> child = child(store, user, str(p, "sonId"));
		if (child == null) {
			return Reply.fail("该孩子不在您的孩子列表中");
		}
		List<Map<String, Object>> records = cartRecords(store, user, str(p, "resultIds"));
		if (records == null) {
			return Reply.fail("购物车中没有该商品");
		}
		int total = 0;
		for (Map<String, Object> record : records) {
			if (!mine(record, user, child.get("userId"))) {
				return Reply.fail("购物车中没有该商品");
			}
			total += num(record, "totalPoint");
		}
		if (num(child, "nowPoint") < total) {
			return Reply.fail("孩子点数不足，请先充值");
		}
		child.put("nowPoint", num(child, "nowPoint") - total);
		for (Map<String, Object> record : records) {
			int type = num(record, "type");
			Map<String, Object> item = store.find(CATALOGS[type], IDS[type], record.get("proId"));
			if (item != null) {
				item.put("hasSale", num(item, "hasSale") + 1);
			}
		}
		store.list("carts").removeAll(records);
		LocalDateTime now = LocalDateTime.now();
		Map<String, Object> order = new LinkedHashMap<String, Object>();
		order.put("orderId", now.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + store.newId());
		order.put("parentId", user.get("userId"));
		order.put("sonId", child.get("userId"));
		order.put("operDate", now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
		order.put("operTime", now.format(DateTimeFormatter.ofPattern("HH:mm:ss")));
		order.put("items", records);
		store.list("shopOrders").add(order);
		return Reply.ok("购买成功", null);
	}

	/** 商城订单(OrderResultBean)，新的在前 */
	static Reply orderList(Map<String, Object> p, Store store) {
		Map<String, Object> user = store.sessionUser(p);
		if (user == null) {
			return Reply.noSession();
		}
		List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> order : store.list("shopOrders")) {
			if (mine(order, user, p.get("sonId"))) {
				List<Map<String, Object>> items = items(order);
				int total = 0;
				for (Map<String, Object> item : items) {
					total += num(item, "totalPoint");
				}
				Map<String, Object> bean = pick(order, "orderId");
				bean.put("proName", items.get(0).get("proName") + (items.size() > 1 ? "等" + items.size() + "件商品" : ""));
				bean.put("operDate", order.get("operDate"));
				bean.put("operTime", order.get("operTime"));
				bean.put("totalPoint", total);
				orders.add(0, bean);
			}
		}
		return Reply.ok("获取成功", page(orders, p));
	}

	/** 商城订单中买下的商品，按分组排列 */
	static Reply orderInfo(Map<String, Object> p, Store store) {
		Map<String, Object> user = store.sessionUser(p);
		if (user == null) {
			return Reply.noSession();
		}
		Map<String, Object> order = store.find("shopOrders", "orderId", str(p, "orderId"));
		if (order == null || !same(order.get("parentId"), user.get("userId"))) {
			return Reply.fail("订单不存在");
		}
		return Reply.ok("获取成功", groups(items(order)));
	}
}
