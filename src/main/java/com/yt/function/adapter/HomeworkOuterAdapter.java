package com.yt.function.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yt.function.form.HomeworkItemBean;
import com.yt.function.view.MyListView;
import com.yt.ustudy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 按日期分组的作业列表：每组显示日期，组里的作业由HomeworkAdapter显示在MyListView里。
 */
public class HomeworkOuterAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater inflater; // 布局填充器

	private int timeType; // 1最新（未完成） 2逾期

	private List<HomeworkItemBean> dataSource = new ArrayList<HomeworkItemBean>(); // 按日期分好的组

	public HomeworkOuterAdapter(Context context, int timeType) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.timeType = timeType;
	}

	public void setDataSource(List<HomeworkItemBean> dataSource) {
		this.dataSource = dataSource;
	}

	@Override
	public int getCount() {
		return dataSource.size();
	}

	@Override
	public HomeworkItemBean getItem(int position) {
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
		HomeworkItemBean item = dataSource.get(position);
		holder.date.setText(item.getDate());
		// 这一天的各行交给里层的列表
		HomeworkAdapter adapter = new HomeworkAdapter(context, R.layout.item_homework, timeType);
		adapter.setData(item.getHomeworkList());
		holder.list.setAdapter(adapter);
		return convertView;
	}

	class ViewHolder {
		TextView date; // 日期
		MyListView list; // 这一天的行
	}

}
