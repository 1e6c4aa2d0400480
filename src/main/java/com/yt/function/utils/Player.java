/*
 * Wraps a MediaPlayer that plays a single URL or a list of URLs and keeps a SeekBar in step with
 * it. A timer ticks every second from the start, and its handler moves the bar on the thread that
 * built the Player. playUrl and playListUrl only load a source, and onPrepared starts it.
 * onCompletion releases the player and resets the homework screens' button labels and static state
 * flags. In list mode (type 1) it builds a new player and loads the next URL.
 */
package com.yt.function.utils;

import android.annotation.SuppressLint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.SeekBar;

import com.yt.function.activity.Homework.HomeworkDetialOralActivity;
import com.yt.function.activity.Homework.HomeworkDetialWriteActivity;
import com.yt.ustudy.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Player implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener {
	public MediaPlayer mediaPlayer;
	private SeekBar seekBar;
	/**
	 * Started once in the constructor and cancelled by the handler once the player has been
	 * released.
	 */
	private Timer mTimer = new Timer();
	private List<String> url_list = new ArrayList<String>();
	/**
	 * Index of the next URL to load from url_list. It grows by one for each clip loaded and is not
	 * reset here, so once it reaches the list size, later calls take the end-of-list branch.
	 */
	private int size = 0;
	private Button play;
	/**
	 * A value of 1 selects list playback in onCompletion and in the end-of-list branch of
	 * playListUrl; any other value treats each clip as a single play.
	 */
	private int type = 0;

	public Player(SeekBar seekBar, Button play) {
		this.seekBar = seekBar;
		this.play = play;
		try {
			// Any exception from building the player is only printed, and the timer is still
			// scheduled.
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The timerTask and handler field initializers have already run before this constructor
		// body, so both exist when the first tick fires at 0 ms.
		mTimer.schedule(timerTask, 0, 1000);
	}

	public void init() {
		// Each call creates a fresh player. onCompletion relies on this to keep playing the list
		// after stop() has released the old one.
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
	}

	public List<String> getUrl_List() {
		return url_list;
	}

	public void setUrl_List(List<String> url_List) {
		// Keeps the caller's list object itself, so later changes to that list are seen by
		// playListUrl.
		url_list = url_List;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Skips ticks while the user is dragging the bar. Once stop() has released the player, it asks
	 * the handler to end the timer.
	 */
	TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			if (mediaPlayer == null) {
				handler.sendEmptyMessage(0x1002);
				return;
			}
			if (mediaPlayer.isPlaying() && !seekBar.isPressed()) {
				handler.sendEmptyMessage(0x1001);
			}
		}
	};
	/**
	 * The Handler belongs to the thread that built this Player, so the SeekBar updates leave the
	 * timer thread. A tick queued before stop() finds no player and is dropped; the timer ends only
	 * if the player is still gone here, since list playback builds a new one right after stop().
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0x1002 && mediaPlayer == null) {
				mTimer.cancel();
			} else if (msg.what == 0x1001 && mediaPlayer != null) {
				int position = mediaPlayer.getCurrentPosition();
				int duration = mediaPlayer.getDuration();

				if (duration > 0) {
					// Scales elapsed time to the bar's range. With max 100, position 30000 ms and
					// duration 120000 ms, this gives 100*30000/120000 = 25, truncated by integer
					// division. The duration check skips the tick while the duration is still
					// unknown.
					long pos = seekBar.getMax() * position / duration;
					seekBar.setProgress((int) pos);
				}
			}
		}
	};

	public void playUrl(String url) {
		try {
			// reset returns the player to its idle state, so a new source can be set after an
			// earlier one.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepare();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void playListUrl() {
		try {
			if (size < url_list.size()) {
				mediaPlayer.reset();
				mediaPlayer.setDataSource(url_list.get(size));
				mediaPlayer.prepare();
				// The index moves on only after prepare succeeds; if setDataSource or prepare
				// throws, the same URL is tried on the next call. With three URLs, calls load
				// indexes 0, 1 and 2, and the fourth call ends the list.
				size++;
			} else {
				if (type == 1
						&& play.getId() == R.id.oral_normal_play)
					play.setText("标准");
				// Reached once every URL has been loaded; it clears the oral screen's state_o flag
				// whatever the type.
				HomeworkDetialOralActivity.state_o = 0;
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void play() {
		mediaPlayer.start();
	}

	public void pause() {
		mediaPlayer.pause();
	}

	public void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			// Nulling the field is what tells the timer the player is gone, and init() must be
			// called before this Player can play again.
			mediaPlayer = null;
			seekBar.setProgress(0);
			seekBar.setSecondaryProgress(0);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// The player is released first, so the rest of this method and any further play in list
		// mode run on a new player built by init().
		stop();
		if (play.getId() == R.id.oral_content_play) {
			play.setText("播放");
		}
		else if (play.getId() == R.id.oral_comment_play) {
			play.setText("语评");
		}
		else if (play.getId() == R.id.write_comment_play) {
			play.setText("语评");
		}
		HomeworkDetialOralActivity.state_s = 0;
		HomeworkDetialOralActivity.state_t = 0;
		HomeworkDetialWriteActivity.state = 0;
		// In list mode the next URL follows at once; when the list is used up, playListUrl
		// restores the label and clears state_o itself.
		if (type == 1) {
			init();
			playListUrl();
		}
		else {
			if (play.getId() == R.id.oral_normal_play) {
				play.setText("标准");
			}
			HomeworkDetialOralActivity.state_o = 0;
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// Percent is 0 to 100 and is written unscaled, unlike the primary progress, which
		// handleMessage scales to the bar's max.
		seekBar.setSecondaryProgress(percent);
	}
}
