package com.yt.function.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yt.function.form.TestExampaperBean;
import com.yt.function.form.TestItemBean;
import com.yt.function.view.MyListView;
import com.yt.ustudy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 按日期分组的测验列表（最新/逾期）：每组显示日期，组里每行是试卷标题和状态。
 */
public class TestOuterAdapter extends BaseAdapter {

	private LayoutInflater inflater; // 布局填充器

	private int timeType; // 1最新（未完成） 2逾期

	private List<TestItemBean> dataSource = new ArrayList<TestItemBean>(); // 按日期分好的组

	public TestOuterAdapter(Context context, int timeType) {
		inflater = LayoutInflater.from(context);
		this.timeType = timeType;
	}

	public void setDataSource(List<TestItemBean> dataSource) {
		this.dataSource = dataSource;
	}

	@Override
	public int getCount() {
		return dataSource.size();
	}

	@Override
	public TestItemBean getItem(int position) {
		return dataSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_outer_date, null);
			holder = new ViewHolder();
			holder.date = (TextView) convertView.findViewById(R.id.outer_date);
			holder.list = (MyListView) convertView.findViewById(R.id.outer_list);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TestItemBean item = dataSource.get(position);
		holder.date.setText(item.getDate());
		holder.list.setAdapter(new TestAdapter(item.getTestExampaperList()));
		return convertView;
	}

	class ViewHolder {
		TextView date; // 日期
		MyListView list; // 这一天的试卷
	}

	/**
	 * 一天里的试卷，行布局同测验成绩列表
	 */
	class TestAdapter extends BaseAdapter {

		private List<TestExampaperBean> data;

		TestAdapter(List<TestExampaperBean> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public TestExampaperBean getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_test, null);
			}
			((TextView) convertView.findViewById(R.id.test_title))
					.setText(data.get(position).getTitle());
			TextView state = (TextView) convertView.findViewById(R.id.test_desc);
			if (timeType == 1) {
				state.setText("未完成");
			} else if (timeType == 2) {
				state.setText("逾期");
			}
			return convertView;
		}
	}

}
