/*
 * Displays one submitted written homework item from the HomeworkResultBean in the Intent and plays
 * the teacher's audio comment. onCreate finds the views, sets thisActivity, fills the text and
 * comment URL, then attaches the click listener. The teacher's modified text is shown when
 * present, and the student's submission otherwise. The single button cycles a static state of 0
 * for idle, 1 for playing and 2 for paused, and onStop and onDestroy reset it and release the
 * player.
 */
package com.yt.function.activity.Homework;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.normevo.common.base.BaseActivity;
import com.normevo.common.utils.StringUtils;
import com.yt.function.form.HomeworkResultBean;
import com.yt.function.utils.Player;
import com.yt.function.view.TopActionBar;
import com.yt.ustudy.R;

public class HomeworkDetialWriteActivity extends BaseActivity implements
		View.OnClickListener {
	private HomeworkDetialWriteActivity thisActivity;
	private TopActionBar topAction;
	private int homeworkType;
	private TextView type;
	private TextView title;
	private TextView content;
	private TextView time;
	private Button btn_comment;
	private SeekBar seekbar_comment;
	private String teacher_audio_url;
	private Player player;
	/**
	 * This field is static, so all instances share it; it is reset to 0 in onStop and onDestroy.
	 */
	public static int state = 0;// 声音播放标志 0:空闲 1:正在播放 2:暂停

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(initLayout());
		initView();
		initData();
		initViewInfo();
		initListener();
	}

	@Override
	public int initLayout() {
		return R.layout.homework_detail_write;
	}

	@Override
	public void initData() {
		thisActivity = this;
		topAction.setParent(thisActivity);
	}

	@Override
	public void initView() {
		topAction = (TopActionBar) findViewById(R.id.top_action_homework_detail_write);
		type = (TextView) findViewById(R.id.write_type);
		title = (TextView) findViewById(R.id.write_title);
		content = (TextView) findViewById(R.id.write_content);
		time = (TextView) findViewById(R.id.write_time);
		btn_comment = (Button) findViewById(R.id.write_comment_play);
		seekbar_comment = (SeekBar) findViewById(R.id.write_comment_seekbar);
	}

	private void initViewInfo() {
		Intent intent = thisActivity.getIntent();
		homeworkType = intent.getIntExtra("type", 0);
		String title_text = intent.getStringExtra("title");

		topAction.setText(thisActivity, R.string.watch_detail);

		// Type 2 gets the class-writing label, and any other value, including the default 0 when
		// the extra is missing, gets the custom-homework label.
		if (homeworkType == 2) {
			type.setText(R.string.class_write);
		} else {
			type.setText(R.string.custom_homework);
		}
		HomeworkResultBean homeworkResultBean = (HomeworkResultBean) intent
				.getSerializableExtra("com.yt.user.form.HomeworkResultBean");

		// The bean is dereferenced with no null check, so the Intent must carry it.
		String th_modify_content = homeworkResultBean.getThMotifyContent();
		String commit_text = "";
		// The teacher's modified content, when present, replaces the student's submission and gets
		// a header line. Here only "&nbsp;" and "<br/>" are converted; "<br>" is left as is.
		if (StringUtils.isNull(th_modify_content)) {
			commit_text = homeworkResultBean.getCommitContent()
					.replaceAll("&nbsp;", " ").replaceAll("<br/>", "\n");
		} else {
			th_modify_content = th_modify_content.replaceAll("&nbsp;", " ")
					.replaceAll("<br/>", "\n");
			// The teacher text gets a fixed header line once StringUtils.guoHtml has processed it.
			th_modify_content = StringUtils.guoHtml(th_modify_content);
			commit_text = "老师批改内容:\n" + th_modify_content;
		}
		time.setText("完成时间：" + homeworkResultBean.getCommitDate() + " "
				+ homeworkResultBean.getCommitTime());
		title.setText(title_text);
		content.setText(commit_text);

		// The URL joins the student's AudioPath with the teacher's audio name. An empty or null
		// teacher name greys out and disables the button.
		if (homeworkResultBean.getThAudioName() != null && !(homeworkResultBean.getThAudioName().equals(""))) {
			if (homeworkResultBean.getAudioPath() != null
					&& homeworkResultBean.getThAudioName() != null) {
				// Example: path "a/b/" and name "c.mp3" give the fixed prefix followed by
				// "a/b/c.mp3"; no separator is inserted between the parts.
				teacher_audio_url = "http://files.example/"
						+ homeworkResultBean.getAudioPath()
						+ homeworkResultBean.getThAudioName();
			}
		} else {
			btn_comment.setBackgroundResource(R.drawable.button_grey);
			btn_comment.setEnabled(false);
		}
	}

	private void initListener() {
		btn_comment.setOnClickListener(this);
		// The seek bar is disabled so the user cannot drag it.
		seekbar_comment.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.write_comment_play:
			// State 0 builds a new player, state 1 pauses it and restores the idle label, and
			// state 2 resumes it.
			switch (state) {
			case 0:
				player = new Player(seekbar_comment, btn_comment);
				// playUrl runs off the UI thread, and the label and state change before playback
				// actually starts.
				new Thread(new Runnable() {
					@Override
					public void run() {
						player.playUrl(teacher_audio_url);
					}
				}).start();
				btn_comment.setText("暂停");
				state = 1;
				break;
			case 1:
				player.pause();
				btn_comment.setText("语评");
				state = 2;
				break;
			case 2:
				player.play();
				btn_comment.setText("暂停");
				state = 1;
				break;
			}
			break;
		}
	}

	private void stop() {
		if (player != null) {
			player.stop();
			player = null;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Resetting state together with nulling the player makes the next click build a fresh
		// player.
		state = 0;
		stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		state = 0;
		stop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed and never reaches the base handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
