/*
 * Unlike the library, pulling never moves the list and nothing is animated: the hint rows just
 * appear and vanish with plain text.
 */
package com.megait.lib.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the outside pull-to-refresh library's PullToRefreshBase (that library cannot be had
 * here). Only what the screens call: a vertical layout of a hint row, the refreshable view and a
 * second hint row. Pulling down while the view shows its first row, or up while it shows its last,
 * past a threshold and letting go shows the hint ("正在刷新..." or "正在加载...") and calls the
 * OnRefreshListener; isHeaderShown/isFooterShown tell which end was pulled, until
 * onRefreshComplete hides the hint again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private T refreshableView;
	private TextView header;
	private TextView footer;
	private OnRefreshListener<T> onRefreshListener;
	private boolean headerShown = false;
	private boolean footerShown = false;
	private boolean refreshing = false;
	private float downY;
	private int touchSlop;
	private int pullDistance;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		pullDistance = (int) (60 * getResources().getDisplayMetrics().density);
		header = createHint(context);
		footer = createHint(context);
		refreshableView = createRefreshableView(context);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private TextView createHint(Context context) {
		TextView hint = new TextView(context);
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		hint.setPadding(padding, padding, padding, padding);
		hint.setGravity(android.view.Gravity.CENTER);
		hint.setTextColor(0xFF666666);
		hint.setVisibility(GONE);
		return hint;
	}

	protected abstract T createRefreshableView(Context context);

	/** True when the view shows its first row at the top, so a pull down may start. */
	protected abstract boolean isReadyForPullStart();

	/** True when the view shows its last row at the bottom, so a pull up may start. */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	public boolean isHeaderShown() {
		return headerShown;
	}

	public boolean isFooterShown() {
		return footerShown;
	}

	public void onRefreshComplete() {
		refreshing = false;
		headerShown = false;
		footerShown = false;
		header.setVisibility(GONE);
		footer.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (refreshing) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
			headerShown = false;
			footerShown = false;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			return startPull(event.getY() - downY);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshing) {
			return false;
		}
		float dy = event.getY() - downY;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			headerShown = false;
			footerShown = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (headerShown || startPull(dy)) {
				boolean far = headerShown ? dy > pullDistance : -dy > pullDistance;
				if (headerShown) {
					header.setText(far ? "松开刷新" : "下拉刷新");
				} else {
					footer.setText(far ? "松开加载更多" : "上拉加载更多");
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
			if ((headerShown && dy > pullDistance) || (footerShown && -dy > pullDistance)) {
				refresh();
			} else {
				onRefreshComplete();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			onRefreshComplete();
			return true;
		}
		return true;
	}

	/** Starts a pull at the end that dy points away from, if the view is at that end. */
	private boolean startPull(float dy) {
		if (headerShown || footerShown) {
			return true;
		}
		if (dy > touchSlop && isReadyForPullStart()) {
			headerShown = true;
			header.setText("下拉刷新");
			header.setVisibility(VISIBLE);
		} else if (dy < -touchSlop && isReadyForPullEnd()) {
			footerShown = true;
			footer.setText("上拉加载更多");
			footer.setVisibility(VISIBLE);
		}
		return headerShown || footerShown;
	}

	private void refresh() {
		refreshing = true;
		if (headerShown) {
			header.setText("正在刷新...");
		} else {
			footer.setText("正在加载...");
		}
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		}
	}
}
