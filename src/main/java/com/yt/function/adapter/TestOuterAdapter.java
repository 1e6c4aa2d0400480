/*
 * Date-grouped test papers on the item_test row. Each row shows the paper title and a status text
 * taken from the adapter's timeType, not from the paper, so every row in one instance shows the
 * same status.
 */
package com.yt.function.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.yt.function.form.TestExampaperBean;
import com.yt.function.form.TestItemBean;
import com.yt.ustudy.R;

import java.util.List;

/**
 * 按日期分组的测验列表（最新/逾期）：每组显示日期，组里每行是试卷标题和状态。
 */
public class TestOuterAdapter extends OuterAdapter<TestItemBean> {

	private int timeType; // 1最新（未完成） 2逾期

	public TestOuterAdapter(Context context, int timeType) {
		super(context);
		this.timeType = timeType;
	}

	@Override
	protected String getDate(TestItemBean item) {
		return item.getDate();
	}

	@Override
	protected ListAdapter getInnerAdapter(TestItemBean item) {
		return new TestAdapter(item.getTestExampaperList());
	}

	/**
	 * 一天里的试卷，行布局同测验成绩列表
	 */
	class TestAdapter extends RowAdapter<TestExampaperBean> {

		TestAdapter(List<TestExampaperBean> data) {
			super(data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_test, null);
			}
			((TextView) convertView.findViewById(R.id.test_title))
					.setText(data.get(position).getTitle());
			TextView state = (TextView) convertView.findViewById(R.id.test_desc);
			// 1 gives 未完成 and 2 gives 逾期. Any other value leaves whatever text the inflated or
			// recycled view already had.
			if (timeType == 1) {
				state.setText("未完成");
			} else if (timeType == 2) {
				state.setText("逾期");
			}
			return convertView;
		}
	}

}
