/*
 * Walks parent01 through ordering a VIP or points package for 李小华, paying with AliPay, and finding
 * the order still awaiting payment in the order lists. It also checks that two order deletes
 * started close together leave the list matching the server. The shared flows are orderAndPay and
 * secondDeleteWhileOneRuns, and each test only passes its screen's control ids and package. The
 * local click waits for a started screen instead of idling, because these screens start the next
 * one only after background work.
 */
package com.yt.function.activity.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.normevo.common.base.ResultRetCode;
import com.yt.function.activity.pay.SelectPayMethodActivity;
import com.yt.function.mgr.imple.AlipayMgrImple;
import com.yt.user.form.UserInfoBean;
import com.yt.ustudy.R;
import com.yt.ustudy.SlidingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.ScreenTest;

/** VIP and recharge orders for 李小华 (stu101): the AliPay stand-in answers unpaid, so the new order stays unpaid. */
public class PayScreensTest extends ScreenTest {

	private static Activity click(Activity screen, View view) {
		view.performClick();
		// The wait ends once a started screen is queued, and next then takes it. A click that
		// never starts a screen makes the test stop here.
		waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
		return next(screen);
	}

	/** From the more page: orders the meal, pays with AliPay, then opens the order from its unpaid list. */
	private static void orderAndPay(int more, int meal, int nextStep, int orderList, String name) throws Exception {
		login("parent01", "123456", 0);
		SlidingActivity main = start(SlidingActivity.class, null);
		main.findViewById(R.id.radio_button4).performClick();
		Activity choose = click(main, main.findViewById(more));
		choose.findViewById(meal).performClick();
		Activity confirm = click(choose, choose.findViewById(nextStep));
		// The confirm screen shows the child's account before the order number label. The number
		// is kept so the detail screen can be matched to this same order.
		assertTrue(texts(confirm).contains("stu101|订单号："));
		String orderId = ((TextView) confirm.findViewById(R.id.text_order_number)).getText().toString();
		Activity pay = click(confirm, confirm.findViewById(R.id.btn_confirm_vip_order));
		assertEquals(SelectPayMethodActivity.class, pay.getClass());
		pay.findViewById(R.id.rb_pay_zfb).performClick();
		pay.findViewById(R.id.btn_go_pay).performClick();
		// This toast marks the end of the AliPay attempt, after which the order list is opened
		// from the more tab.
		waitUntil(() -> "用户取消".equals(ShadowToast.getTextOfLatestToast()));
		Activity orderMain = click(main, main.findViewById(R.id.more_order));
		Activity orders = click(orderMain, orderMain.findViewById(orderList));
		waitUntil(() -> texts(orders).contains("|" + name + "|"));
		ArrayList<View> found = new ArrayList<View>();
		orders.getWindow().getDecorView().findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
		View row = found.get(0);
		// findViewsWithText finds the text view itself. Climbing parents until one has a click
		// listener reaches the view that opens the order detail.
		while (!row.hasOnClickListeners()) {
			row = (View) row.getParent();
		}
		Activity detail = click(orders, row);
		// The detail must show the same order number, the package name and the waiting-for-payment
		// status.
		assertTrue(texts(detail).contains(orderId + "|套餐名称：|" + name + "|"));
		assertTrue(texts(detail).contains("订单状态：|等待付款|"));
	}

	@Test
	public void vipOrderStaysUnpaid() throws Exception {
		orderAndPay(R.id.more_vip, R.id.rb_vip_4, R.id.open_vip_next, R.id.btn_vip_order, "VIP两学年");
	}

	@Test
	public void rechargeOrderStaysUnpaid() throws Exception {
		orderAndPay(R.id.more_recharge, R.id.rb_charge_4, R.id.charge_next, R.id.btn_point_order, "500点");
	}

	/** Orders twice, opens the unpaid tab, deletes one and, while that runs, confirms deleting another. */
	private static void secondDeleteWhileOneRuns(Class<? extends Activity> screen, String mealId, int mealType, int listId) throws Exception {
		UserInfoBean user = login("parent01", "123456", 0);
		AlipayMgrImple alipay = new AlipayMgrImple(null);
		// Creates two orders for the package through the manager, so the list has at least two
		// rows to delete.
		for (int i = 0; i < 2; i++) {
			alipay.commitParentOrder(mealId, String.valueOf(user.getUserId()), "stu101", user.getSessionId());
		}
		SlidingActivity.isConnect = true; // as the main page finds the network
		// hasPay false opens the screen on its unpaid list.
		ListView list = start(screen, new Intent().putExtra("hasPay", false)).findViewById(listId);
		waitUntil(() -> list.getChildCount() > 1);
		list.getChildAt(0).findViewById(R.id.btn_del_order).performClick();
		// Confirms the first delete without idling, so it is still running when the second delete
		// is tapped and confirmed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		list.getChildAt(1).findViewById(R.id.btn_del_order).performClick();
		confirmDialog();
		waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// Reads the server's list after both deletes. The screen must hold the same number of
		// orders, not counting its footer views.
		List<?> unpaid = (List<?>) ((ResultRetCode) alipay.fetchParentOrderList(user.getUserId(), mealType, "1", 1, 10, user.getSessionId())).getObj();
		assertEquals(unpaid.size(), list.getAdapter().getCount() - list.getFooterViewsCount());
	}

	@Test
	public void aSecondVipOrderDeleteWhileOneRunsKeepsItsOrder() throws Exception {
		secondDeleteWhileOneRuns(VipOrderActivity.class, "2", 1, R.id.order_list_vip1);
	}

	@Test
	public void aSecondPointOrderDeleteWhileOneRunsKeepsItsOrder() throws Exception {
		secondDeleteWhileOneRuns(PointOrderActivity.class, "6", 2, R.id.order_list_point1);
	}
}
