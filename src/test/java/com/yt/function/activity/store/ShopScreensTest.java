/*
 * Exercises the four shops reached from the market tab and the shopping cart: listing items,
 * adding to the cart, deleting rows and buying. It also checks how each screen copes when a load,
 * pull or delete overlaps another step or fails. addFirst picks an item that can still be added,
 * row finds a cart row by its text, and addTwoToCart seeds the cart through the manager. settle
 * drains background work so each race starts from a quiet screen. Overlaps are forced by taking
 * the user step inside a synchronized block on server.getStore().
 */
package com.yt.function.activity.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.megait.lib.pulltorefresh.PullToRefreshListView;
import com.yt.function.mgr.imple.MarketMgrImple;
import com.yt.user.form.UserInfoBean;
import com.yt.ustudy.R;
import com.yt.ustudy.SlidingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;

import standin.ScreenTest;

/** The shops and the cart from the main page: 李小龙 (102) fills his empty cart, 李小华 (101) buys from hers. */
public class ShopScreensTest extends ScreenTest {

	/** Opens a shop from the market page and adds its first item neither bought nor in the cart. */
	private static Activity addFirst(SlidingActivity main, int shop, int list, int add, String item) {
		main.findViewById(shop).performClick();
		Activity screen = next(main);
		// Rows are read from the ListView inside the pull-to-refresh wrapper once the expected
		// item text shows.
		ListView rows = ((PullToRefreshListView) screen.findViewById(list)).getRefreshableView();
		waitUntil(() -> texts(rows).contains(item));
		// The loop has no bound and skips rows whose add button is hidden or disabled. If no
		// laid-out row qualifies, getChildAt returns null and the next call throws.
		for (int i = 0;; i++) {
			View button = rows.getChildAt(i).findViewById(add);
			if (button.getVisibility() == View.VISIBLE && button.isEnabled()) {
				button.performClick();
				return screen;
			}
		}
	}

	@Test
	public void eachShopListsItsItemsAndAddingRaisesTheCartCount() throws Exception {
		login("parent01", "123456", 0);
		SlidingActivity main = start(SlidingActivity.class, null);
		main.findViewById(R.id.btn_child).performClick();
		ListView children = main.findViewById(R.id.children_list);
		waitUntil(() -> children.getChildCount() == 2);
		// Choosing the second child in the side menu before opening the market makes the shops act
		// for that child.
		children.getChildAt(1).performClick();
		main.findViewById(R.id.radio_button1).performClick();
		// Each row gives a shop's entry on the market page, its list, the add button inside a list
		// row, and the cart count label on that shop's screen.
		int[][] shops = {
			{R.id.m_reading, R.id.market_reading_list, R.id.reading_add_cart, R.id.reading_cart_count},
			{R.id.m_book, R.id.market_book_list, R.id.book_add_cart, R.id.book_cart_count},
			{R.id.m_exampaper, R.id.market_exampaper_list, R.id.exampaper_add_cart, R.id.exampaper_cart_count},
			{R.id.m_song, R.id.market_song_list, R.id.song_add_cart, R.id.song_cart_count}};
		// Each text must show in its shop's list before adding. The reading text includes a row
		// marked 已购买, and addFirst clicks only a visible, enabled add button.
		String[] items = {"已购买|A Rainy Day|下雨天|点数：|5|", "五年级英语阅读训练|点数：|15|",
				"五年级上册期末测试卷|点数：|25|", "ABC Song|儿童合唱团|点数：|3|"};
		Activity screen = null;
		for (int i = 0; i < shops.length; i++) {
			screen = addFirst(main, shops[i][0], shops[i][1], shops[i][2], items[i]);
			TextView count = screen.findViewById(shops[i][3]);
			// The cart count carries from shop to shop, so after the i-th shop it reads i + 1. The
			// third, exam paper, screen shows "3".
			String shown = String.valueOf(i + 1);
			waitUntil(() -> count.getVisibility() == View.VISIBLE && shown.equals(count.getText().toString()));
		}
		screen.findViewById(R.id.song_goto_cart).performClick();
		Activity cart = next(screen);
		waitUntil(() -> texts(cart).contains("李小龙点数不够啦，需要您充点卡！"));
		cart.findViewById(R.id.cart_operation_buy).performClick();
		// The banner already says the child's points fall short, so buying stops at a toast and
		// starts no screen.
		assertEquals("孩子点数不足,请去充值", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cartDeletesAnItemAndOrdersTheRestIntoTheOrderList() throws Exception {
		login("parent01", "123456", 0);
		SlidingActivity main = start(SlidingActivity.class, null);
		main.findViewById(R.id.radio_button1).performClick();
		addFirst(main, R.id.m_book, R.id.market_book_list, R.id.book_add_cart, "三年级英语同步练习(上)");
		Activity reading = addFirst(main, R.id.m_reading, R.id.market_reading_list, R.id.reading_add_cart, "小熊过生日");
		reading.findViewById(R.id.reading_goto_cart).performClick();
		Activity cart = next(reading);
		// Both items are in the cart, grouped by kind with each group's count and points.
		waitUntil(() -> texts(cart).contains("教辅|1本|12点|三年级英语同步练习(上)||12点|删除|阅读|2篇|11点|"));
		ArrayList<View> found = new ArrayList<View>();
		cart.getWindow().getDecorView().findViewsWithText(found, "三年级英语同步练习(上)", View.FIND_VIEWS_WITH_TEXT);
		View row = found.get(0);
		// Climbs from the name's text view until the ancestor that holds the delete button, which
		// is the cart row.
		while (row.findViewById(R.id.cart_child_delete) == null) {
			row = (View) row.getParent();
		}
		row.findViewById(R.id.cart_child_delete).performClick();
		waitUntil(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
		// After the delete only the reading group is left. It has 35 points available and 11 in
		// total, leaving 24 (35 − 11).
		assertTrue(texts(cart).contains("|购物车|阅读|2篇|11点|下雨天|普通阅读|5点|删除|小熊过生日|普通阅读|6点|删除|可用：|35点|合计：|11点|剩余：|24点|"));
		cart.findViewById(R.id.cart_operation_buy).performClick();
		waitUntil(() -> shadowOf(cart).peekNextStartedActivity() != null);
		Activity done = next(cart);
		assertEquals(ShoppingCompleteActivity.class, done.getClass());
		done.findViewById(R.id.shopping_complete_btn).performClick();
		// Leaving the completion screen must show the cart's empty view.
		waitUntil(() -> cart.findViewById(R.id.null_cart).getVisibility() == View.VISIBLE);
		main.findViewById(R.id.radio_button4).performClick();
		main.findViewById(R.id.more_order).performClick();
		Activity orders = next(main);
		orders.findViewById(R.id.btn_shop_order).performClick();
		Activity shopOrders = next(orders);
		// The new order appears in the shop order list alongside the older one.
		waitUntil(() -> texts(shopOrders).contains("|下雨天等2件商品|"));
		assertTrue(texts(shopOrders).contains("|点|11|三年级英语单词卡片等2件商品|"));
	}

	/** Waits for the background tasks started so far (they run one after another) and runs their results. */
	private static void settle() throws Exception {
		// SERIAL_EXECUTOR runs its tasks one after another, so a no-op queued last finishes only
		// after every task queued before it. get() blocks until then, and idle then delivers those
		// tasks' results on the main looper.
		FutureTask<Void> done = new FutureTask<Void>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(done);
		done.get();
		idle();
	}

	@Test
	public void aFailedSeriesLoadClosesTheLoadingDialog() throws Exception {
		login("parent01", "123456", 0);
		network(false);
		for (Class<? extends Activity> shop : Arrays.asList(MarketBookActivity.class, MarketExampaperActivity.class)) {
			start(shop, null);
			// With the network off, each shop's first load fails, and its loading dialog must be
			// dismissed rather than left up.
			waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		}
		network(true);
	}

	@Test
	public void aFailedPullEndsItsRefreshInEachShop() throws Exception {
		login("parent01", "123456", 0);
		List<Class<? extends Activity>> shops = Arrays.asList(MarketBookActivity.class, MarketExampaperActivity.class,
				MarketReadingActivity.class, MarketSongActivity.class);
		int[] lists = {R.id.market_book_list, R.id.market_exampaper_list, R.id.market_reading_list, R.id.market_song_list};
		for (int i = 0; i < lists.length; i++) {
			PullToRefreshListView list = start(shops.get(i), null).findViewById(lists[i]);
			waitUntil(() -> list.getRefreshableView().getChildCount() > 0);
			// Settling first ensures the initial load is done, so the offline pull is the only
			// request running.
			settle();
			int toasts = ShadowToast.shownToastCount();
			network(false);
			pull(list, 300);
			waitUntil(() -> ShadowToast.shownToastCount() > toasts);
			network(true);
			// After the failed pull's toast, the header must be hidden, meaning the refresh has
			// ended.
			assertFalse(list.isHeaderShown());
		}
	}

	@Test
	public void aPullWhileAShopReloadsLeavesItsPage() throws Exception {
		login("parent01", "123456", 0);
		List<Class<? extends Activity>> shops = Arrays.asList(MarketBookActivity.class, MarketExampaperActivity.class,
				MarketReadingActivity.class, MarketSongActivity.class);
		int[] lists = {R.id.market_book_list, R.id.market_exampaper_list, R.id.market_reading_list, R.id.market_song_list};
		for (int i = 0; i < lists.length; i++) {
			// Built with a controller rather than start, so the test can drive the screen's
			// lifecycle itself.
			ActivityController<? extends Activity> shop = Robolectric.buildActivity(shops.get(i)).setup();
			ListView rows = ((PullToRefreshListView) shop.get().findViewById(lists[i])).getRefreshableView();
			waitUntil(() -> rows.getChildCount() > 0);
			settle();
			// Counts rows with getCount, which counts the adapter's items and any header and
			// footer views, once loading has settled.
			int count = rows.getCount();
			synchronized (server.getStore()) { // back from the cart the list reloads, answered only after the pull
				// Going through pause, stop, restart, start and resume plays the screen's return
				// from another screen, which starts a reload.
				shop.pause().stop().restart().start().resume();
				pull(shop.get().findViewById(lists[i]), -300);
			}
			settle();
			// After both the reload and the pull settle, the row count must be unchanged, with no
			// page added twice.
			assertEquals(count, rows.getCount());
		}
	}

	@Test
	public void aBookChosenWhileTheListLoadsIsTheOneListed() throws Exception {
		login("parent01", "123456", 0);
		Activity books = start(MarketBookActivity.class, null);
		PullToRefreshListView list = books.findViewById(R.id.market_book_list);
		waitUntil(() -> texts(list).contains("三年级英语单词卡片"));
		settle();
		synchronized (server.getStore()) { // the server answers the pull only after the next book is chosen
			pull(list, 300);
			((Spinner) books.findViewById(R.id.book_trems)).setSelection(1);
			idle();
		}
		waitUntil(() -> texts(list).contains("三年级英语同步练习(下)"));
		assertFalse(texts(list).contains("三年级英语单词卡片"));
	}

	@Test
	public void buyingACartThatDidNotLoadBuysNothing() throws Exception {
		login("parent01", "123456", 0);
		network(false);
		Activity cart = start(ShoppingCartActivity.class, null);
		// The cart's load fails offline. After the network returns, buying must start no screen,
		// because nothing was loaded to buy.
		waitUntil(() -> ShadowToast.shownToastCount() > 0);
		network(true);
		cart.findViewById(R.id.cart_operation_buy).performClick();
		idle();
		assertEquals(null, shadowOf(cart).getNextStartedActivity());
	}

	/** The cart row showing the item's name. */
	private static View row(Activity cart, String name) {
		ArrayList<View> found = new ArrayList<View>();
		cart.getWindow().getDecorView().findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
		View row = found.get(0);
		// Climbs from the matching text view to the ancestor holding the row's delete button. A
		// name not shown makes found.get(0) throw.
		while (row.findViewById(R.id.cart_child_delete) == null) {
			row = (View) row.getParent();
		}
		return row;
	}

	/** Puts 海底旅行 (精品阅读) and Twinkle Twinkle Little Star (精品歌曲) into 李小龙's cart, as the shops do. */
	private static void addTwoToCart(UserInfoBean user) throws Exception {
		// Sends two cart adds through the manager that differ only in type and name, with the same
		// product id and points.
		for (int type : new int[] {4, 6}) {
			Map<String, Object> add = new HashMap<String, Object>();
			add.put("sessionId", user.getSessionId());
			add.put("parentId", user.getUserId());
			add.put("sonId", 102);
			add.put("proId", 3);
			add.put("proName", type == 4 ? "海底旅行" : "Twinkle");
			add.put("point", "20");
			add.put("buyCount", 1);
			add.put("type", type);
			new MarketMgrImple(null).addUserCart(add);
		}
	}

	@Test
	public void aCartRowDeletedWhileAnotherDeleteIsPendingStays() throws Exception {
		addTwoToCart(login("parent01", "123456", 1));
		Activity cart = start(ShoppingCartActivity.class, null);
		waitUntil(() -> texts(cart).contains("Twinkle"));
		// Holding the store's lock keeps the first delete unanswered while the second row's delete
		// is tapped.
		synchronized (server.getStore()) { // the first delete is answered only after the second tap
			row(cart, "海底旅行").findViewById(R.id.cart_child_delete).performClick();
			idle();
			row(cart, "Twinkle").findViewById(R.id.cart_child_delete).performClick();
		}
		waitUntil(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(texts(cart).contains("海底旅行"));
		// Only the first delete took effect. The second tap left Twinkle in place, and a fresh
		// delete afterwards must remove it.
		assertTrue(texts(cart).contains("Twinkle"));
		row(cart, "Twinkle").findViewById(R.id.cart_child_delete).performClick();
		waitUntil(() -> !texts(cart).contains("Twinkle"));
	}

	@Test
	public void anItemCheckedThenDeletedIsNoLongerSelected() throws Exception {
		addTwoToCart(login("parent01", "123456", 1));
		Activity cart = start(ShoppingCartActivity.class, null);
		waitUntil(() -> texts(cart).contains("Twinkle"));
		// The long press shows the row's check. The item is checked, and then the mode is
		// cancelled before that row is deleted on its own.
		row(cart, "海底旅行").findViewById(R.id.cart_child_content).performLongClick();
		idle();
		row(cart, "海底旅行").findViewById(R.id.cart_child_check).performClick();
		cart.findViewById(R.id.cart_cancel_button).performClick();
		idle();
		row(cart, "海底旅行").findViewById(R.id.cart_child_delete).performClick();
		waitUntil(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
		row(cart, "Twinkle").findViewById(R.id.cart_child_content).performLongClick();
		// The deleted item must no longer count as selected, so a bulk delete with nothing else
		// checked is refused with this toast.
		cart.findViewById(R.id.cart_delete_button).performClick();
		assertEquals("请选择需要删除的记录", ShadowToast.getTextOfLatestToast());
		cart.findViewById(R.id.cart_cancel_button).performClick();
		idle();
		row(cart, "Twinkle").findViewById(R.id.cart_child_delete).performClick();
		waitUntil(() -> !texts(cart).contains("Twinkle"));
	}
}
