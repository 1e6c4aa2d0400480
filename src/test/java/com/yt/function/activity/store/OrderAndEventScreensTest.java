/*
 * Covers the shop order list and its detail, the notice history, and SMS payment of an unpaid
 * order. It also covers the shop order list's loading when the first load is slow or fails. Where
 * a request must overlap a user step, the step is taken inside a synchronized block on
 * server.getStore(). The unpaid order list is read straight from the server through
 * AlipayMgrImple, so screen results can be compared with it.
 */
package com.yt.function.activity.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;

import com.megait.lib.pulltorefresh.PullToRefreshListView;
import com.normevo.common.base.ResultRetCode;
import com.yt.function.activity.event.HistoryActivity;
import com.yt.function.activity.pay.HeheActivity;
import com.yt.function.activity.pay.SelectPayMethodActivity;
import com.yt.function.activity.pay.SmsPayActivity;
import com.yt.function.activity.recharge.OrderMainActivity;
import com.yt.function.form.UserOrderBean;
import com.yt.function.mgr.imple.AlipayMgrImple;
import com.yt.user.form.UserInfoBean;
import com.yt.ustudy.R;
import com.yt.ustudy.SlidingActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.ScreenTest;

public class OrderAndEventScreensTest extends ScreenTest {

	@Test
	public void shopOrderListAndDetail() throws Exception {
		login("parent01", "123456", 0);
		OrderMainActivity main = start(OrderMainActivity.class, null);
		main.findViewById(R.id.btn_shop_order).performClick();
		Activity list = next(main);
		// The pull-to-refresh view wraps the real ListView, and rows are counted and clicked on
		// the inner one.
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.market_order_list)).getRefreshableView();
		waitUntil(() -> rows.getChildCount() > 0);
		// The first order shows its goods summary with the item count, the date, the time and its
		// points total.
		assertTrue(texts(list).contains("三年级英语单词卡片等2件商品|2024-09-05|18:30:00|点|11|"));
		// The tap goes to shop_order_content inside the row, not to the row itself.
		rows.getChildAt(0).findViewById(R.id.shop_order_content).performClick();
		Activity detail = next(list);
		waitUntil(() -> texts(detail).contains("ABC Song"));
		// The detail lists the order id and total, then each item's kind, quantity, points and
		// name.
		assertTrue(texts(detail).contains("订单ID：20240905183000801|11点|教辅|1本|8点|三年级英语单词卡片||8点|歌曲|1首|3点|"));
	}

	@Test
	public void aShopOrderPullDuringTheFirstLoadLeavesItsPage() throws Exception {
		login("parent01", "123456", 0);
		PullToRefreshListView list;
		synchronized (server.getStore()) { // the server answers the first load only after the pull
			list = start(ShoppingOrderListActivity.class, null).findViewById(R.id.market_order_list);
			pull(list, -300);
		}
		// The pull was made while the first load was still unanswered, yet rows must still appear
		// once both requests finish.
		waitUntil(() -> list.getRefreshableView().getChildCount() > 0);
	}

	@Test
	public void shopOrdersShowOnAPullAfterFailedLoads() throws Exception {
		login("parent01", "123456", 0);
		// With the network off, the first load fails with one toast and the first pull with a
		// second. The footer must be hidden afterwards.
		network(false);
		PullToRefreshListView list = start(ShoppingOrderListActivity.class, null).findViewById(R.id.market_order_list);
		waitUntil(() -> ShadowToast.shownToastCount() == 1);
		pull(list, -300);
		waitUntil(() -> ShadowToast.shownToastCount() == 2);
		assertFalse(list.isFooterShown());
		network(true);
		pull(list, -300);
		// Once the network is back, one more pull must fill the list.
		waitUntil(() -> list.getRefreshableView().getChildCount() > 0);
	}

	@Test
	public void historyShowsPastNotices() throws Exception {
		login("parent01", "123456", 0);
		HistoryActivity history = start(HistoryActivity.class, null);
		waitUntil(() -> texts(history).contains("暑期阅读打卡|暑假期间每天阅读一篇英语绘本。|2024年07月01日|六一儿童节英语歌会|"));
		// Past notices show in this order; the notice checked as absent must not be listed.
		assertFalse(texts(history).contains("单词闯关月"));
	}

	@Test
	public void smsPayEndsOnHeheWithOrderUnpaid() throws Exception {
		UserInfoBean user = login("parent01", "123456", 0);
		// The first unpaid order from the server is the one paid for, and it is compared again at
		// the end.
		UserOrderBean order = unpaidVipOrders(user).get(0);
		SlidingActivity.isConnect = true; // as the main page finds the network
		SelectPayMethodActivity select = start(SelectPayMethodActivity.class,
				new Intent().putExtra("com.yt.user.form.UserOrderBean", order));
		((RadioButton) select.findViewById(R.id.rb_pay_sms)).setChecked(true);
		select.findViewById(R.id.btn_go_pay).performClick();
		Activity pay = next(select);
		assertTrue(pay instanceof SmsPayActivity);
		// The SMS screen shows the package name and the charge before paying.
		assertTrue(texts(pay).contains("您将购买：VIP一个月|需支付话费：30.0元|"));
		pay.findViewById(R.id.btn_sms_pay).performClick();
		// a java.util.Timer (a real thread, ~5 s) opens the next screen: Robolectric's clock does not drive it
		waitUntil(() -> Shadows.shadowOf(pay).peekNextStartedActivity() != null);
		Activity hehe = next(pay);
		assertTrue(hehe instanceof HeheActivity && texts(hehe).contains("订单未支付"));
		// The same order still heads the unpaid list, so the SMS route left it unpaid on the
		// server.
		assertEquals(order.getOrderId(), unpaidVipOrders(user).get(0).getOrderId());
	}

	@SuppressWarnings("unchecked")
	private static List<UserOrderBean> unpaidVipOrders(UserInfoBean user) throws Exception {
		return (List<UserOrderBean>) ((ResultRetCode) new AlipayMgrImple(null)
				.fetchParentOrderList(user.getUserId(), 1, "1", 1, 10, user.getSessionId())).getObj();
	}
}
