/*
 * A title bar that inflates its own layout, with a back button that finishes the attached activity
 * and a text view for the title. setParent must be called before the back button can be pressed.
 */
package com.yt.function.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yt.ustudy.R;

public class TopActionBar extends RelativeLayout {

	private Activity parent;
	private Button btn_back;
	private TextView text;

	public TopActionBar(Context context) {
		this(context, null);
	}

	public TopActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.view_top_actionbar, this,
				true);

		// In the layout editor the child lookups and the listener are skipped, so btn_back and
		// text stay null there.
		if (!isInEditMode()) {
			initView();
			registerListener();
		}
	}

	private void initView() {
		btn_back = (Button) this.findViewById(R.id.top_btn_back);
		text = (TextView) this.findViewById(R.id.top_text);
	}

	private void registerListener() {
		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Uses the activity given through setParent; until then parent is null.
				parent.finish();
			}
		});
	}

	/**
	 * Resolves the string resource through the given context before setting it as the title.
	 */
	public void setText(Context context, int id) {
		text.setText(context.getString(id));
	}

	public void setParent(Activity activity) {
		parent = activity;
	}

	public Button getBtn_back() {
		return btn_back;
	}
}
