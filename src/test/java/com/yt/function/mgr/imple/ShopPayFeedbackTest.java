/*
 * Drives the shop cart and orders, point-package orders with Alipay signing, and feedback through
 * the managers, against the base class's server. A login as parent01 runs before every test, so
 * each test gets a fresh session. ok asserts success and unwraps any payload; add builds the item
 * map that addUserCart reads. cartIds flattens the fetched cart into the comma list that the buy
 * and delete calls take. Steps inside a test rely on the cart and order state the previous steps
 * left.
 */
package com.yt.function.mgr.imple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;

import com.normevo.common.base.ResultRetCode;
import com.normevo.common.base.RetCode;
import com.yt.function.form.AlipayKeysBean;
import com.yt.function.form.BookSupplementaryBean;
import com.yt.function.form.ExamPaperBean;
import com.yt.function.form.OrderResultBean;
import com.yt.function.form.ParentFeedbackBean;
import com.yt.function.form.ReadingResourceBean;
import com.yt.function.form.SongBean;
import com.yt.function.form.UserOrderBean;
import com.yt.function.form.UstudyCartResult;
import com.yt.function.form.UstudyNotice;
import com.yt.function.utils.AlipayUtils;
import com.yt.user.form.UserInfoBean;
import com.yt.user.mgr.imple.UserMgrImple;

import standin.WithStandInServer;

/**
 * Needed because ok casts to a caller-chosen type and the payload lists are cast without checks.
 */
@SuppressWarnings("unchecked")
public class ShopPayFeedbackTest extends WithStandInServer {
	private final MarketMgrImple market = new MarketMgrImple(null);
	private final AlipayMgrImple alipay = new AlipayMgrImple(null);
	private final FeedbackMgrImple feedback = new FeedbackMgrImple(null);
	private String session;

	@Before
	public void login() throws Exception {
		session = ((UserInfoBean) new UserMgrImple(null).userLogin("parent01", "123456").getObj()).getSessionId();
	}

	/**
	 * T is inferred from the assignment or cast target, so a wrong expectation fails at the use
	 * site. A plain RetCode with no payload yields null.
	 */
	private static <T> T ok(RetCode r) {
		assertEquals(r.getRetDesc(), 0, r.getRetCode());
		return r instanceof ResultRetCode ? (T) ((ResultRetCode) r).getObj() : null;
	}

	/**
	 * parentId is fixed at 1, the user id of parent01. point goes in as a string and buyCount is
	 * always 1.
	 */
	private RetCode add(int sonId, int proId, int point, int type) throws Exception {
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("sessionId", session);
		item.put("parentId", 1);
		item.put("sonId", sonId);
		item.put("proId", proId);
		item.put("proName", "商品" + proId);
		item.put("point", point + "");
		item.put("buyCount", 1);
		item.put("type", type);
		return market.addUserCart(item);
	}

	/**
	 * Walks every group of the cart map and joins all result ids with commas and no trailing
	 * comma. An empty cart gives an empty string.
	 */
	private String cartIds(int sonId) throws Exception {
		StringBuilder ids = new StringBuilder();
		for (Object group : ((Map<String, Object>) ok(market.fetchUserCart(1, sonId, session))).values()) {
			for (UstudyCartResult result : (List<UstudyCartResult>) group) {
				ids.append(ids.length() > 0 ? "," : "").append(result.getResultId());
			}
		}
		return ids.toString();
	}

	@Test
	public void cartAddedBoughtListedAndDeleted() throws Exception {
		// addUserCart answers with the new cart count. It is 2 here, so the cart already held one
		// item, as fetchUserCartCount confirms.
		assertEquals(2, (int) ok(add(101, 1, 12, 2)));
		assertEquals(2, (int) ok(market.fetchUserCartCount(1, 101, session)));
		BookSupplementaryBean book = ((List<BookSupplementaryBean>) ok(market.getBookList(101, 301, 3, 1, 10, session))).get(1);
		assertEquals(1, book.getBsId());
		assertEquals(1, book.getInCart());
		// Buying every cart id for child 101 empties the cart, so the count drops to 0.
		assertEquals(0, market.updateUserCart(cartIds(101), "101", session).getRetCode());
		assertEquals(0, (int) ok(market.fetchUserCartCount(1, 101, session)));
		OrderResultBean order = ((List<OrderResultBean>) ok(market.fetchUserShoppingOrderList(1, 101, 1, 10, session))).get(0);
		// 17 exceeds the 12 points of the item added above, so the order also covers the item that
		// was already in the cart.
		assertEquals(17, order.getTotalPoint());
		Map<String, Object> bought = ok(market.fetchUserShoppingOrderInfo(order.getOrderId(), session));
		// The TreeSet sorts the payload's keys, so the comparison does not depend on the map's
		// iteration order.
		assertEquals("[2, 3]", new TreeSet<String>(bought.keySet()).toString());
		assertEquals(1, ((List<BookSupplementaryBean>) ok(market.getBookList(101, 301, 3, 1, 10, session))).get(1).getHasBuy());
		// After the purchase the cart is empty, so this add reports a count of 1. Deleting it
		// below removes it without buying.
		assertEquals(1, (int) ok(add(101, 1, 5, 1)));
		assertEquals(0, market.deleteUserCart(cartIds(101), session).getRetCode());
		assertEquals(0, (int) ok(market.fetchUserCartCount(1, 101, session)));
	}

	@Test
	public void shopListsReadForTheChild() throws Exception {
		assertEquals("五年级上册期末测试卷", ((List<ExamPaperBean>) ok(market.getExampaperList(102, 501, 1, 1, 10, session))).get(0).getTitle());
		assertEquals(4, ((List<BookSupplementaryBean>) ok(market.getBookList(102, -1, 1, 1, 10, session))).size());
		ReadingResourceBean reading = ((List<ReadingResourceBean>) ok(market.getReadingList(102, 1, 1, 1, 10, session))).get(0);
		assertEquals("Little Bear's Birthday", reading.getrEnTitle());
		assertEquals(1, reading.getHasBuy());
		SongBean song = ((List<SongBean>) ok(market.getSongList(102, 2, 3, 1, 10, session))).get(0);
		assertEquals("Twinkle Twinkle Little Star", song.getSongName());
	}

	@Test
	public void parentOrderCommittedListedModifiedPaidDeleted() throws Exception {
		// A committed package order starts in state 1 and heads the list filtered by "1".
		UserOrderBean order = ok(alipay.commitParentOrder("5", "1", "stu101", session));
		assertEquals(1, order.getOrderState());
		List<UserOrderBean> unpaid = ok(alipay.fetchParentOrderList(1, 2, "1", 1, 10, session));
		assertEquals(order.getOrderId(), unpaid.get(0).getOrderId());
		// The returned bean is edited and sent back. motifyOrder answers with the updated order,
		// so the invoice header round-trips.
		order.setNeedInvoice(1);
		order.setInvoiceHeadName("李建国");
		assertEquals("李建国", ((UserOrderBean) ok(alipay.motifyOrder(order, session))).getInvoiceHeadName());
		AlipayKeysBean keys = ok(alipay.fetchAlipayKey(session));
		// Keys come from the server. The built order string must carry a sign field; the first 15
		// characters of the order id serve as the trade number.
		assertTrue(new AlipayUtils(keys).getNewOrderInfo(order.getOrderId().substring(0, 15), "50点", "", "5.0").contains("&sign=\""));
		// orderStatus TRADE_SUCCESS moves the order from the "1" list to the "2" list.
		Map<String, Object> paid = new HashMap<String, Object>();
		paid.put("sessionId", session);
		paid.put("money", 5.0f);
		paid.put("stuId", 101);
		paid.put("payId", 1);
		paid.put("orderId", order.getOrderId());
		paid.put("payType", "1");
		paid.put("mealType", 2);
		paid.put("zfbNumber", "");
		paid.put("orderStatus", "TRADE_SUCCESS");
		assertEquals(0, alipay.updateOrder(paid).getRetCode());
		assertEquals(order.getOrderId(), ((List<UserOrderBean>) ok(alipay.fetchParentOrderList(1, 2, "2", 1, 10, session))).get(0).getOrderId());
		// Deletes a second unpaid order that already exists in the server data. The unpaid list is
		// empty afterwards, since the new order was paid.
		assertEquals(0, alipay.deleteOrder("20241020193000704", session).getRetCode());
		assertEquals(0, ((List<UserOrderBean>) ok(alipay.fetchParentOrderList(1, 2, "1", 1, 10, session))).size());
	}

	@Test
	public void feedbackCommittedListedAndNoticesRead() throws Exception {
		// Success also carries a message in retDesc, and that message is what is compared.
		assertEquals("提交成功，感谢您的反馈！", feedback.commitFeedback("1", "请增加听力练习", session).getRetDesc());
		RetCode list = feedback.fetchFeedbackList("1", 1, 10, session);
		assertEquals("请增加听力练习", ((List<ParentFeedbackBean>) ok(list)).get(0).getContent());
		// fetchFeedbackList puts a value in retDesc next to its list payload; here it is "1".
		assertEquals("1", list.getRetDesc());
		List<UstudyNotice> notices = ok(feedback.fetchActivityList("2", session));
		assertEquals("暑期阅读打卡", notices.get(0).getSubject());
		assertEquals("act_summer.png", notices.get(0).getPicName());
	}

	@Test
	public void refusedRequestsCarryTheReason() throws Exception {
		assertEquals("登录已失效，请重新登录", market.getSongList(101, 1, 3, 1, 10, "no-session").getRetDesc());
		assertEquals("商品不存在", add(101, 99, 1, 2).getRetDesc());
		// A 25-point product is added for child 102. The purchase below is refused for lack of
		// points, so child 102 holds fewer than 25.
		ok(add(102, 4, 25, 1));
		assertEquals("孩子点数不足，请先充值", market.updateUserCart(cartIds(102), "102", session).getRetDesc());
		assertEquals("套餐不存在", alipay.commitParentOrder("9", "1", "stu101", session).getRetDesc());
		assertEquals("订单不存在或已付款", alipay.deleteOrder("20240901100000701", session).getRetDesc());
		assertEquals("登录已失效，请重新登录", feedback.fetchFeedbackList("1", 1, 10, "no-session").getRetDesc());
	}
}
