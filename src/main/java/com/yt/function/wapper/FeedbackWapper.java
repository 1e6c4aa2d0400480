/*
 * Caches the date, time and text views of one feedback row. Each getter searches the row view only
 * on its first call and keeps the result.
 */
package com.yt.function.wapper;

import android.view.View;
import android.widget.TextView;

import com.yt.ustudy.R;

public class FeedbackWapper {

	private View view;
	private TextView feedback_date;
	private TextView feedback_time;
	private TextView feedback_text;


	public FeedbackWapper(View view) {
		this.view = view;
	}

	public TextView getFeedback_date() {
		if (feedback_date == null) {
			feedback_date = (TextView) view.findViewById(R.id.feedback_date);
		}
		return feedback_date;
	}
	
	public TextView getFeedback_time() {
		if (feedback_time == null) {
			feedback_time = (TextView) view.findViewById(R.id.feedback_time);
		}
		return feedback_time;
	}

	public TextView getFeedback_text() {
		if (feedback_text == null) {
			// A missing id leaves the field null, so the lookup is repeated on the next call.
			feedback_text = (TextView) view.findViewById(R.id.feedback_text);
		}
		return feedback_text;
	}
}
