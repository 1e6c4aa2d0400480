/*
 * Shows a single-selection month calendar in a dialog sized to the screen width, with buttons that
 * step the shown month back or forward and a title showing the year and month. Tapping a day
 * formats that day as year-month-day, passes it to the listener and closes the dialog. The
 * constructor must receive a PublishRepeatActivity as its context, since onCreate reads the
 * display metrics through it.
 */
package com.yt.function.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yt.function.activity.teacher.PublishRepeatActivity;
import com.yt.function.view.CalendarView;
import com.yt.ustudy.R;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class CalendarDialog extends Dialog {

	private PublishRepeatActivity activity;
	
	private OnCustomDialogListener customDialogListener;

	private DisplayMetrics dm;
	private RelativeLayout mainLayout;
	private RelativeLayout layout_action;
	private ImageButton calendarLeft;
	private TextView calendarCenter;
	private ImageButton calendarRight;

	private CalendarView calendar;
	
	private String end_date;
	
	private SimpleDateFormat format;

	public interface OnCustomDialogListener {
		/**
		 * Receives the picked day as a year-month-day string, once per tap and just before the
		 * dialog dismisses.
		 */
		public void back(String end_date);
	}

	// 自定义 Dialog 监听器
	public CalendarDialog(Context context, boolean cancelable,
			OnCustomDialogListener customDialogListener) {
		super(context);
		// The cast throws ClassCastException unless the context is a PublishRepeatActivity.
		activity = (PublishRepeatActivity) context;
		this.customDialogListener = customDialogListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_view);
		
		format = new SimpleDateFormat("yyyy-MM-dd");

		mainLayout = (RelativeLayout) findViewById(R.id.layout_calendar);
		layout_action = (RelativeLayout) findViewById(R.id.layout_calendar_action);
		calendar = (CalendarView) findViewById(R.id.calendar);
		calendar.setSelectMore(false); // 单选
		calendarLeft = (ImageButton) findViewById(R.id.calendarLeft);
		calendarCenter = (TextView) findViewById(R.id.calendarCenter);
		calendarRight = (ImageButton) findViewById(R.id.calendarRight);

		dm = new DisplayMetrics();
		// Both layouts are stretched to the screen width in pixels, read from the host activity's
		// default display.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		ViewGroup.LayoutParams lp = mainLayout.getLayoutParams();
		lp.width = dm.widthPixels;
		ViewGroup.LayoutParams lp2 = layout_action.getLayoutParams();
		lp2.width = dm.widthPixels;
		
		//初始化
		calendar.setCalendarData(new Date());
		// The string is split on hyphens, and its first two parts become the year and month of the
		// title; a string with fewer than two parts would throw.
		String[] ya = calendar.getYearAndmonth().split("-");
		calendarCenter.setText(ya[0] + "年" + ya[1] + "月");
		
		calendarLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String[] ya = calendar.clickLeftMonth().split("-");
				calendarCenter.setText(ya[0] + "年" + ya[1] + "月");
			}
		});
		
		calendarRight.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				String[] ya = calendar.clickRightMonth().split("-");
				calendarCenter.setText(ya[0] + "年" + ya[1] + "月");
			}
		});

		calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {

			@Override
			public void OnItemClick(Date selectedStartDate,Date selectedEndDate, Date downDate) {
				//设置结束日期
				end_date = format.format(downDate);			
				// downDate is the tapped day, and the start and end dates passed in are not used
				// here; the listener must be non-null, and dismiss runs only after it returns.
				customDialogListener.back(end_date);
				dismiss();
			}
		});

	}
}
