/*
 * Animates two seek bars and a progress bar from three background threads, each stepping its own
 * counter by one every 20 milliseconds. onCreate sets the layout and runs initView, and initData
 * starts the threads.
 */
package com.yt.function.activity;

import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.normevo.common.base.BaseActivity;
import com.yt.ustudy.R;

public class TestActivity extends BaseActivity{


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(initLayout());
		initView();
	}

	@Override
	public int initLayout() {
		return R.layout.test;
	}

	@Override
	public void initData() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The counter starts at 0 and the loop runs while it is at most 60, so the bar is
				// set to 1 through 61: 61 steps of about 20 ms, roughly 1.2 seconds.
				while (seek1 <= 60) {
					seek1++;
					seekBar1.setProgress(seek1); 
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();

		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Same pattern, ending at 41 after about 0.8 seconds.
				while (seek2 <= 40) {
					seek2++;
					seekBar2.setProgress(seek2); 
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Ends at 21, the shortest of the three at about 0.4 seconds.
				while (seek3 <= 20) {
					seek3++;
					seekBar3.setProgress(seek3);
					
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
	private SeekBar seekBar1;
	private SeekBar seekBar2;
	private ProgressBar seekBar3;
	private int seek1 = 0;
	private int seek2 = 0;
	private int seek3 = 0;
	@Override
	public void initView() {
		
	}

}
