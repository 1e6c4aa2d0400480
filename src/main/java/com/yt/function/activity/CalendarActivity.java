/*
 * Lets the user pick a single day and hands it back to the caller as an "end_date" extra in
 * yyyy-MM-dd form with result code 1. The arrow buttons move the CalendarView a month at a time
 * and rebuild the title from the hyphenated year-month string it returns. Tapping a day finishes
 * with that day; a touch no child view handles finishes with end_date as it stands, so the caller
 * gets code 1 even when nothing was picked.
 */
package com.yt.function.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yt.function.view.CalendarView;
import com.yt.ustudy.R;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class CalendarActivity extends Activity{
	private CalendarView calendar;
	private ImageButton calendarLeft;
	private ImageButton calendarRight;
	private TextView calendarCenter;
	private SimpleDateFormat format;
	private RelativeLayout mainLayout;
	private DisplayMetrics dm;
	private String end_date = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar_view);
        // Zero-padded year, month and day joined by hyphens, the shape the caller receives.
        format = new SimpleDateFormat("yyyy-MM-dd");
        //获取日历框宽高
        mainLayout = (RelativeLayout) findViewById(R.id.layout_calendar);
        
        calendar = (CalendarView)this.findViewById(R.id.calendar);
        calendar.setSelectMore(false); //单选
        
        calendarLeft = (ImageButton)this.findViewById(R.id.calendarLeft);
        calendarCenter = (TextView)this.findViewById(R.id.calendarCenter);
        calendarRight = (ImageButton) this.findViewById(R.id.calendarRight);
        
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        ViewGroup.LayoutParams lp = mainLayout.getLayoutParams();
        // Sets the root layout to the full display width in pixels so the dialog spans the screen.
        lp.width = dm.widthPixels;
        
        calendar.setCalendarData(new Date());
        
        // Index 0 is the year and 1 the month; the string must contain a hyphen or reading y_m[1]
        // throws.
        String []y_m = calendar.getYearAndmonth().split("-");
        calendarCenter.setText(y_m[0]+"年"+y_m[1]+"月");
        
        calendarLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String leftText = calendar.clickLeftMonth();
				String []ya =leftText.split("-");
				calendarCenter.setText(ya[0]+"年"+ya[1]+"月");
			}
        	
        });
        calendarRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String rightText = calendar.clickRightMonth();
				String []ya = rightText.split("-");
				calendarCenter.setText(ya[0]+"年"+ya[1]+"月");
			}
			
		});
        //作业日历控件
        calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {
			@Override
			public void OnItemClick(Date selectedStartDate,
					Date selectedEndDate, Date downDate) {
				// Only downDate is returned; the selection start and end are ignored, and result
				// code 1 differs from RESULT_OK.
				end_date = format.format(downDate);
				Intent intent =  new Intent();
				intent.putExtra("end_date", end_date);
				setResult(1, intent);
				finish();
			}
		});
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	Intent intent =  new Intent();
		intent.putExtra("end_date", end_date);
		setResult(1, intent);
		finish();
    	return true;
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
