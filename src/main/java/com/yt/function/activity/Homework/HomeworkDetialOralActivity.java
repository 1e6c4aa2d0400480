/*
 * Displays one submitted oral homework item from the HomeworkResultBean in the launching Intent
 * and plays up to three audio tracks for it: origin, student and teacher comment. onCreate finds
 * the views, sets thisActivity, fills text and builds the audio URLs in initViewInfo, then
 * attaches click listeners. For type 1 the text is the joined sentence list, and the origin button
 * plays the per-sentence URL list. Other types show either a local HTML page in a WebView, posted
 * through the handler, or plain text. Each play button cycles a static state of 0, 1 and 2, and
 * onStop and onDestroy reset those states and release the players.
 */
package com.yt.function.activity.Homework;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.normevo.common.base.BaseActivity;
import com.normevo.module.network.HttpContants;
import com.yt.function.form.HomeworkResultBean;
import com.yt.function.form.SentenceBean;
import com.yt.function.utils.MyUtils;
import com.yt.function.utils.Player;
import com.yt.function.view.TopActionBar;
import com.yt.ustudy.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HomeworkDetialOralActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Assigned in initData, so initData must run before initViewInfo, which reads the Intent
	 * through it.
	 */
	private HomeworkDetialOralActivity thisActivity;
	private TopActionBar topAction;
	private int homeworkType;
	private LinearLayout work_content;
	private TextView type;
	private TextView title;
	private TextView content;
	private TextView time;
	private Button btn_o;// 标准
	private Button btn_s;// 播放
	private Button btn_t;// 语评
	private SeekBar seek_o;
	private SeekBar seek_s;
	private SeekBar seek_t;
	private List<SentenceBean> sentenceBeans;
	/**
	 * Filled only for type 1, with one URL per sentence in sentence order; the origin player
	 * receives it for every type except 3.
	 */
	private List<String> url_list = new ArrayList<String>();
	private String origin_audio_url;
	private String student_audio_url;
	private String teacher_audio_url;
	private Player player_o;
	private Player player_s;
	private Player player_t;
	/**
	 * These are static, so all instances of this activity share them and they outlive any one
	 * instance; onStop and onDestroy put all three back to 0.
	 */
	public static int state_o = 0;// 声音播放标志 0:空闲 1:正在播放 2:暂停
	public static int state_s = 0;// 声音播放标志 0:空闲 1:正在播放 2:暂停
	public static int state_t = 0;// 声音播放标志 0:空闲 1:正在播放 2:暂停
	@SuppressLint({ "HandlerLeak", "SetJavaScriptEnabled" })
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0x1001) {
				work_content.removeAllViews();
				work_content.addView(title);
				WebView webView = new WebView(thisActivity);
				webView.loadUrl("file://" + msg.obj);
				WebSettings webSettings = webView.getSettings();
				webSettings.setJavaScriptEnabled(true);
				webSettings.setBuiltInZoomControls(true);
				webSettings.setSupportZoom(true);
				webSettings.setUseWideViewPort(true);
				webSettings.setLoadWithOverviewMode(true);
				work_content.addView(webView);
			}
		}
	};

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
		return R.layout.homework_detail_oral;
	}

	@Override
	public void initData() {
		thisActivity = this;
		topAction.setParent(thisActivity);
	}

	@Override
	public void initView() {
		topAction = (TopActionBar) findViewById(R.id.top_action_homework_detail_oral);
		work_content = (LinearLayout) findViewById(R.id.oral_work_content);
		type = (TextView) findViewById(R.id.oral_type);
		title = (TextView) findViewById(R.id.oral_title);
		content = (TextView) findViewById(R.id.oral_content);
		time = (TextView) findViewById(R.id.oral_time);
		btn_o = (Button) findViewById(R.id.oral_normal_play);
		btn_s = (Button) findViewById(R.id.oral_content_play);
		btn_t = (Button) findViewById(R.id.oral_comment_play);
		seek_o = (SeekBar) findViewById(R.id.oral_origin_seekbar);
		seek_s = (SeekBar) findViewById(R.id.oral_student_seekbar);
		seek_t = (SeekBar) findViewById(R.id.oral_teacher_seekbar);
	}

	private void initViewInfo() {
		Intent intent = thisActivity.getIntent();
		homeworkType = intent.getIntExtra("type", 0);
		String title_text = intent.getStringExtra("title");
		// The bean is dereferenced below without a null check, so callers must always supply this
		// extra.
		HomeworkResultBean homeworkResultBean = (HomeworkResultBean) intent
				.getSerializableExtra("com.yt.user.form.HomeworkResultBean");
		topAction.setText(thisActivity, R.string.watch_detail);
		// Example: two sentences "Hi" and "Bye" give the text "Hi\nBye\n" and two URLs, each made
		// of the fixed prefix, the sentence's audio path and its audio name.
		if (homeworkType == 1) {
			type.setText(R.string.class_talk);
			sentenceBeans = homeworkResultBean.getSentenceBeans();
			StringBuffer commit_text = new StringBuffer();
			for (int i = 0; i < sentenceBeans.size(); i++) {
				commit_text.append(sentenceBeans.get(i).getSenContent());
				commit_text.append("\n");
				url_list.add("http://files.example/"
						+ sentenceBeans.get(i).getAudioPath()
						+ sentenceBeans.get(i).getAudioName());
			}
			content.setText(commit_text.toString());
			for (String url : url_list) {
				Log.i("login", "路径：" + url);
			}
		} else {
			type.setText(R.string.outside_talk);
			String commit = homeworkResultBean.getContent();
			List<String> str_list = MyUtils.getPicUrlList(commit);
			// If the content holds picture URLs, it is shown as an HTML page cached by homework
			// id. For id 42 the page is the external storage root plus FILE_SD_PATH plus
			// "/42.html".
			if (str_list.size() > 0) {
				String fileName = Environment.getExternalStorageDirectory()
						+ HttpContants.FILE_SD_PATH + "/"
						+ homeworkResultBean.getHomeworkId() + ".html";
				File file = new File(fileName);
				// When no cached page exists, the path comes from MyUtils.getHomeworkUrl. Either
				// way the same message swaps the content area for a WebView.
				if (!file.exists()) {
					String url = MyUtils.getHomeworkUrl(commit,
							homeworkResultBean.getHomeworkId() + "");
					Message msg = new Message();
					msg.what = 0x1001;
					msg.obj = url;
					handler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = 0x1001;
					msg.obj = fileName;
					handler.sendMessage(msg);
				}
				// In this branch the origin button stays disabled, even though the visibility
				// checks below may show it.
				btn_o.setBackgroundResource(R.drawable.button_grey);
				btn_o.setEnabled(false);
			} else {
				// Plain content gets "&nbsp;" turned into a space, and both "<br/>" and "<br>"
				// turned into line breaks.
				String commit_text = homeworkResultBean.getContent()
						.replaceAll("&nbsp;", " ").replaceAll("<br/>", "\n")
						.replaceAll("<br>", "\n");
				content.setText(commit_text);
			}
		}
		// With a non-empty origin path and a name, the origin URL is built and the button shown.
		// With an empty or null path, the button stays visible only for type 1, which plays its
		// sentence list.
		if (homeworkResultBean.getOriginAudiopath() != null && !(homeworkResultBean.getOriginAudiopath().equals(""))) {
			if (homeworkResultBean.getOriginAudiopath() != null
					&& homeworkResultBean.getOriginAudioName() != null) {
				origin_audio_url = "http://files.example/"
						+ homeworkResultBean.getOriginAudiopath()
						+ homeworkResultBean.getOriginAudioName();
				btn_o.setVisibility(View.VISIBLE);
			}
		} else {
			if (homeworkType == 1) {
				btn_o.setVisibility(View.VISIBLE);
			} else {
				btn_o.setVisibility(View.GONE);
			}
		}
		// Path and name are concatenated with no separator, so the path must end with its own
		// separator. If either part is null, student_audio_url stays null and the student button
		// still passes it to playUrl.
		if (homeworkResultBean.getAudioPath() != null
				&& homeworkResultBean.getAudioName() != null) {
			student_audio_url = "http://files.example/"
					+ homeworkResultBean.getAudioPath()
					+ homeworkResultBean.getAudioName();
		}
		// The teacher audio is built from the student's AudioPath plus ThAudioName. An empty or
		// null teacher name greys out and disables the comment button.
		if (homeworkResultBean.getThAudioName() != null && !homeworkResultBean.getThAudioName().equals("")) {
			if (homeworkResultBean.getAudioPath() != null
					&& homeworkResultBean.getThAudioName() != null) {
				teacher_audio_url = "http://files.example/"
						+ homeworkResultBean.getAudioPath()
						+ homeworkResultBean.getThAudioName();
			}
		} else {
			btn_t.setBackgroundResource(R.drawable.button_grey);
			btn_t.setEnabled(false);
		}
		time.setText("完成时间：" + homeworkResultBean.getCommitDate() + " "
				+ homeworkResultBean.getCommitTime());
		title.setText(title_text);
	}

	private void initListener() {
		btn_o.setOnClickListener(this);
		btn_s.setOnClickListener(this);
		btn_t.setOnClickListener(this);
		// The seek bars are disabled so the user cannot drag them.
		seek_o.setEnabled(false);
		seek_s.setEnabled(false);
		seek_t.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.oral_normal_play:
			seek_o.setVisibility(View.VISIBLE);
			seek_s.setVisibility(View.GONE);
			seek_t.setVisibility(View.GONE);
			// State 0 builds a new player, state 1 pauses and restores the button's idle label,
			// and state 2 resumes the same player.
			switch (state_o) {
			case 0:
				// Before a track starts, the other two players are stopped, nulled and reset to
				// state 0 with their idle labels, so only one track plays at a time.
				if (player_s != null) {
					player_s.stop();
					player_s = null;
					btn_s.setText("播放");
					state_s = 0;
				}
				if (player_t != null) {
					player_t.stop();
					player_t = null;
					btn_t.setText("语评");
					state_t = 0;
				}
				player_o = new Player(seek_o, btn_o);
				// playUrl runs on a new thread so the click returns at once. The button label and
				// state change right away, before playback has actually begun.
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Type 3 plays the single origin URL. Every other type hands the player
						// the sentence list, which is empty unless the type is 1.
						if (homeworkType == 3) {
							player_o.playUrl(origin_audio_url);
						} else {
							player_o.setType(homeworkType);
							player_o.setUrl_List(url_list);
							player_o.playListUrl();
						}
					}
				}).start();
				btn_o.setText("暂停");
				state_o = 1;
				break;
			case 1:
				player_o.pause();
				btn_o.setText("标准");
				state_o = 2;
				break;
			case 2:
				player_o.play();
				btn_o.setText("暂停");
				state_o = 1;
				break;
			}
			break;

		// This follows the same cycle as the origin branch, but with the student player and a
		// single URL.
		case R.id.oral_content_play:
			seek_o.setVisibility(View.GONE);
			seek_s.setVisibility(View.VISIBLE);
			seek_t.setVisibility(View.GONE);
			switch (state_s) {
			case 0:
				if (player_o != null) {
					player_o.stop();
					player_o = null;
					btn_o.setText("标准");
					state_o = 0;
				}
				if (player_t != null) {
					player_t.stop();
					player_t = null;
					btn_t.setText("语评");
					state_t = 0;
				}
				player_s = new Player(seek_s, btn_s);
				new Thread(new Runnable() {
					@Override
					public void run() {
						player_s.playUrl(student_audio_url);
					}
				}).start();
				btn_s.setText("暂停");
				state_s = 1;
				break;
			case 1:
				player_s.pause();
				btn_s.setText("播放");
				state_s = 2;
				break;
			case 2:
				player_s.play();
				btn_s.setText("暂停");
				state_s = 1;
				break;
			}
			break;

		// This follows the same cycle, with the teacher player; the button is disabled when no
		// teacher audio name exists.
		case R.id.oral_comment_play:
			seek_o.setVisibility(View.GONE);
			seek_s.setVisibility(View.GONE);
			seek_t.setVisibility(View.VISIBLE);
			switch (state_t) {
			case 0:
				if (player_o != null) {
					player_o.stop();
					player_o = null;
					btn_o.setText("标准");
					state_o = 0;
				}
				if (player_s != null) {
					player_s.stop();
					player_s = null;
					btn_s.setText("播放");
					state_s = 0;
				}
				player_t = new Player(seek_t, btn_t);
				new Thread(new Runnable() {
					@Override
					public void run() {
						player_t.playUrl(teacher_audio_url);
					}
				}).start();
				btn_t.setText("暂停");
				state_t = 1;
				break;
			case 1:
				player_t.pause();
				btn_t.setText("语评");
				state_t = 2;
				break;
			case 2:
				player_t.play();
				btn_t.setText("暂停");
				state_t = 1;
				break;
			}
			break;
		}
	}

	/**
	 * Nulling each player means the next click in state 0 builds a fresh one.
	 */
	private void stop() {
		if (player_o != null) {
			player_o.stop();
			player_o = null;
		}
		if (player_s != null) {
			player_s.stop();
			player_s = null;
		}
		if (player_t != null) {
			player_t.stop();
			player_t = null;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The shared states are reset together with the players so that the next display starts
		// with every button idle.
		state_o = 0;
		state_s = 0;
		state_t = 0;
		stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		state_o = 0;
		state_s = 0;
		state_t = 0;
		stop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed by returning true, so it never reaches the base handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
