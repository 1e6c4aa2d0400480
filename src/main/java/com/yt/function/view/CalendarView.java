/*
 * Custom month view that draws a header row of weekdays and a 7 x 6 grid of dates, and turns taps
 * into a selected range. month stays on day 1 of the shown month and fillCells fills the 42 cells
 * from it; onMeasure sizes cells from the width and onDraw paints them, highlighting the range.
 * onTouchEvent maps a tap to a cell, updates the start and end dates by the single or multi-select
 * rule and calls the listener.
 */
package com.yt.function.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

/**
 * 月历控件：一行星期，六行日期（前后月的日子用灰色）。点一天就回调OnItemClickListener；
 * 单选时起止日期都是点的那天，多选时先点起始日再点结束日。
 */
public class CalendarView extends View {

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };

	/**
	 * Always on day 1, so stepping by a month never skips a short month.
	 */
	private Calendar month = Calendar.getInstance();// 显示的月份（1号）
	/**
	 * 42 cells cover any month: at most 6 leading days plus 31 days is 37.
	 */
	private Date[] cells = new Date[42];// 6行7列的日期
	private boolean selectMore = false;
	private Date selectedStartDate;
	private Date selectedEndDate;
	/**
	 * The last tapped cell, passed to the listener alongside the range.
	 */
	private Date downDate;
	private OnItemClickListener onItemClickListener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float cellWidth;
	private float cellHeight;
	private float weekHeight;

	public interface OnItemClickListener {
		void OnItemClick(Date selectedStartDate, Date selectedEndDate,
				Date downDate);
	}

	public CalendarView(Context context) {
		this(context, null);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCalendarData(new Date());
	}

	public void setSelectMore(boolean selectMore) {
		this.selectMore = selectMore;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * 显示date所在的月份
	 */
	public void setCalendarData(Date date) {
		month.setTime(date);
		month.set(Calendar.DAY_OF_MONTH, 1);
		fillCells();
		invalidate();
	}

	/**
	 * 显示的年月，如 "2015-1"
	 */
	public String getYearAndmonth() {
		// Calendar.MONTH counts from 0, hence + 1; the month is not zero-padded.
		return month.get(Calendar.YEAR) + "-" + (month.get(Calendar.MONTH) + 1);
	}

	public String clickLeftMonth() {
		month.add(Calendar.MONTH, -1);
		fillCells();
		invalidate();
		return getYearAndmonth();
	}

	public String clickRightMonth() {
		month.add(Calendar.MONTH, 1);
		fillCells();
		invalidate();
		return getYearAndmonth();
	}

	private void fillCells() {
		Calendar day = (Calendar) month.clone();
		// 第一行从1号所在那周的星期日开始
		day.add(Calendar.DAY_OF_MONTH, -(day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
		// E.g. if day 1 is a Wednesday, DAY_OF_WEEK is 4, so the start moves back 3 days to
		// Sunday; if day 1 is a Sunday the grid starts on it.
		for (int i = 0; i < cells.length; i++) {
			cells[i] = day.getTime();
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Height follows width: at 700 px wide, cells are 100 x 80, the week row is 56 and the
		// view is 56 + 6 * 80 = 536 px tall; the height spec is ignored.
		cellWidth = width / 7f;
		cellHeight = cellWidth * 0.8f;
		weekHeight = cellHeight * 0.7f;
		setMeasuredDimension(width, (int) (weekHeight + cellHeight * 6));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(cellHeight * 0.4f);
		paint.setColor(Color.rgb(47, 143, 216));
		canvas.drawRect(0, 0, getWidth(), weekHeight, paint);
		paint.setColor(Color.WHITE);
		for (int i = 0; i < 7; i++) {
			canvas.drawText(WEEK[i], cellWidth * (i + 0.5f), weekHeight * 0.7f, paint);
		}
		// One reused Calendar reads the day and month of each cell.
		Calendar day = Calendar.getInstance();
		for (int i = 0; i < cells.length; i++) {
			float left = cellWidth * (i % 7);
			float top = weekHeight + cellHeight * (i / 7);
			if (isSelected(cells[i])) {
				paint.setColor(Color.rgb(255, 160, 60));
				canvas.drawRect(left + 2, top + 2, left + cellWidth - 2, top + cellHeight - 2, paint);
			}
			day.setTime(cells[i]);
			// Only the month field is compared; the 42 cells span at most three adjacent months,
			// so the number alone tells them apart.
			boolean inMonth = day.get(Calendar.MONTH) == month.get(Calendar.MONTH);
			paint.setColor(inMonth ? Color.rgb(51, 51, 51) : Color.rgb(187, 187, 187));
			canvas.drawText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)),
					left + cellWidth / 2, top + cellHeight * 0.65f, paint);
		}
	}

	private boolean isSelected(Date date) {
		if (selectedStartDate == null) {
			return false;
		}
		// The range is inclusive; with no end yet, only the start cell is highlighted.
		Date end = selectedEndDate == null ? selectedStartDate : selectedEndDate;
		return !date.before(selectedStartDate) && !date.after(end);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Consuming DOWN is what makes the view receive the matching UP, where the tap is
			// handled.
			return true;
		}
		// Taps on the week header, or before the first measure has set cellWidth, are ignored.
		if (event.getAction() != MotionEvent.ACTION_UP || event.getY() < weekHeight
				|| cellWidth <= 0) {
			return true;
		}
		// Clamping keeps a tap on the right or bottom edge inside the grid; e.g. x equal to the
		// width gives column 7, clamped to 6.
		int col = Math.min(6, (int) (event.getX() / cellWidth));
		int row = Math.min(5, (int) ((event.getY() - weekHeight) / cellHeight));
		downDate = cells[row * 7 + col];
		// Single mode: start and end are both the tapped day. Multi mode: the first tap, or any
		// tap after a finished range, starts a new range with no end.
		if (!selectMore || selectedStartDate == null || selectedEndDate != null) {
			selectedStartDate = downDate;
			selectedEndDate = selectMore ? null : downDate;
		} else if (downDate.before(selectedStartDate)) {
			selectedEndDate = selectedStartDate;
			selectedStartDate = downDate;
		} else {
			selectedEndDate = downDate;
		}
		invalidate();
		if (onItemClickListener != null) {
			// In multi mode after the first tap, the end passed here is null.
			onItemClickListener.OnItemClick(selectedStartDate, selectedEndDate, downDate);
		}
		return true;
	}
}
