package com.yt.function.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yt.function.form.TestResultItemBean;
import com.yt.function.view.MyListView;
import com.yt.ustudy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 按日期分组的测验成绩列表：组里的成绩由TestResultAdapter显示。
 */
public class TestResultOuterAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater inflater; // 布局填充器

	private List<TestResultItemBean> dataSource = new ArrayList<TestResultItemBean>(); // 按日期分好的组

	public TestResultOuterAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setDataSource(List<TestResultItemBean> dataSource) {
		this.dataSource = dataSource;
	}

	@Override
	public int getCount() {
		return dataSource.size();
	}

	@Override
	public TestResultItemBean getItem(int position) {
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
		TestResultItemBean item = dataSource.get(position);
		holder.date.setText(item.getDate());
		// 这一天的各行交给里层的列表
		TestResultAdapter adapter = new TestResultAdapter(context, R.layout.item_test);
		adapter.setData(item.getTestExampaperList());
		holder.list.setAdapter(adapter);
		return convertView;
	}

	class ViewHolder {
		TextView date; // 日期
		MyListView list; // 这一天的行
	}

}
