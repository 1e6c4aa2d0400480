/*
 * Teacher home screen. onCreate sets the layout, finds the two count labels, then starts two
 * background tasks with the cached user's id and session. If no user is cached, it opens
 * LoginActivity and finishes before any task starts. The class-list task's result is what doClick
 * checks in the classList cache before opening the two repeat screens. The count task reports back
 * through setWorkCount.
 */
package com.yt.ustudy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.normevo.common.base.BaseActivity;
import com.normevo.common.utils.CacheUtil;
import com.yt.function.activity.teacher.CheckHomeworkActivity;
import com.yt.function.activity.teacher.CheckRepeatActivity;
import com.yt.function.activity.teacher.PublishHomeworkActivity;
import com.yt.function.activity.teacher.PublishRepeatActivity;
import com.yt.function.activity.teacher.StudentActiveActivity;
import com.yt.function.asyntask.GetTeacherClassAsynTask;
import com.yt.function.asyntask.GetTeacherCountAsynTask;
import com.yt.user.activity.LoginActivity;
import com.yt.user.form.UserInfoBean;

/**
 * 老师主页面：显示待批改作业数、复习数，进入各老师页面
 */
public class TeacherMainActivity extends BaseActivity {

	/**
	 * Static; initData sets it to the newest instance. Nothing here clears it, so it still points
	 * at an instance after that instance finishes.
	 */
	public static TeacherMainActivity thisActivity;

	private UserInfoBean userInfoBean;
	private TextView work_count;//待批改作业数
	private TextView repeat_count;//待批改复习数
	private GetTeacherCountAsynTask getTeacherCountAsynTask;
	private GetTeacherClassAsynTask getTeacherClassAsynTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(initLayout());
		// initView must run before initData, because setWorkCount writes to work_count and
		// repeat_count once a task reports.
		initView();
		initData();
	}

	@Override
	public int initLayout() {
		return R.layout.teacher_main;
	}

	@Override
	public void initView() {
		work_count = (TextView) findViewById(R.id.teacher_work_count);
		repeat_count = (TextView) findViewById(R.id.teacher_repeat_count);
	}

	@Override
	public void initData() {
		// Assigned before the user check, so even an instance that is about to finish becomes
		// thisActivity.
		thisActivity = this;
		userInfoBean = (UserInfoBean) CacheUtil.getAttrubute("userInfoBean");
		// The return keeps both tasks from starting, since they need the user's id and session.
		if (userInfoBean == null) {
			startActivity(new Intent(thisActivity, LoginActivity.class));
			finish();
			return;
		}

		//老师的班级列表（不限年级），存入缓存"classList"
		getTeacherClassAsynTask = new GetTeacherClassAsynTask(thisActivity, userInfoBean.getUserId(), null, userInfoBean.getSessionId());
		// Each task is given a reference to itself through setThisAsynTask before execute.
		getTeacherClassAsynTask.setThisAsynTask(getTeacherClassAsynTask);
		getTeacherClassAsynTask.execute();

		//待批改数量，结果由setWorkCount显示
		getTeacherCountAsynTask = new GetTeacherCountAsynTask(thisActivity, userInfoBean.getUserId() + "", userInfoBean.getSessionId());
		// The user id reaches this task as a String, built by appending an empty string to the
		// int.
		getTeacherCountAsynTask.setThisAsynTask(getTeacherCountAsynTask);
		getTeacherCountAsynTask.execute();
	}

	/**
	 * 设定待批改作业数和复习数
	 */
	public void setWorkCount(int work, int repeat) {
		// Counts are shown as decimal text, so a count of 0 displays as 0.
		work_count.setText(work + "");
		repeat_count.setText(repeat + "");
	}

	public void doClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.teacher_publish_repeat:
			intent.setClass(thisActivity, PublishRepeatActivity.class);
			break;
		case R.id.teacher_check_repeat:
			intent.setClass(thisActivity, CheckRepeatActivity.class);
			break;
		case R.id.teacher_publish_homework:
			intent.setClass(thisActivity, PublishHomeworkActivity.class);
			break;
		case R.id.teacher_check_homework:
			intent.setClass(thisActivity, CheckHomeworkActivity.class);
			break;
		case R.id.teacher_student_active:
			intent.setClass(thisActivity, StudentActiveActivity.class);
			break;
		default:
			// An unknown view id returns before the class-list check, so it opens nothing and
			// shows no message.
			return;
		}
		// 布置、检查作业页要用缓存的班级列表，列表取到之前不打开
		if ((v.getId() == R.id.teacher_publish_repeat || v.getId() == R.id.teacher_check_repeat)
				&& CacheUtil.getAttrubute("classList") == null) {
			// Only publish_repeat and check_repeat wait for classList. The homework and
			// student-activity buttons open at once, even before the list arrives.
			Toast.makeText(thisActivity, "正在获取班级列表，请稍候", Toast.LENGTH_SHORT).show();
			return;
		}
		startActivity(intent);
	}
}
