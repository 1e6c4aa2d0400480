package com.yt.function.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.yt.function.form.RepeatHomeWorkResultBean;
import com.yt.function.form.RepeatResultItemBean;
import com.yt.function.view.MyListView;
import com.yt.ustudy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 按日期分组的预复习结果列表：每组显示日期，组里每行是练习名称、单元和星数。
 */
public class RepeatResultOuterAdapter extends BaseAdapter {

	private LayoutInflater inflater; // 布局填充器

	private List<RepeatResultItemBean> dataSource = new ArrayList<RepeatResultItemBean>(); // 按日期分好的组

	public RepeatResultOuterAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setDataSource(List<RepeatResultItemBean> dataSource) {
		this.dataSource = dataSource;
	}

	@Override
	public int getCount() {
		return dataSource.size();
	}

	@Override
	public RepeatResultItemBean getItem(int position) {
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
		RepeatResultItemBean item = dataSource.get(position);
		holder.date.setText(item.getDate());
		holder.list.setAdapter(new RepeatResultAdapter(item.getRepeatHomeworkResultList()));
		return convertView;
	}

	class ViewHolder {
		TextView date; // 日期
		MyListView list; // 这一天的结果
	}

	/**
	 * 一天里的预复习结果，行布局同练习成绩列表
	 */
	class RepeatResultAdapter extends BaseAdapter {

		private List<RepeatHomeWorkResultBean> data;

		RepeatResultAdapter(List<RepeatHomeWorkResultBean> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public RepeatHomeWorkResultBean getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_excrise_result, null);
			}
			RepeatHomeWorkResultBean result = data.get(position);
			TextView type = (TextView) convertView.findViewById(R.id.excrise_type);
			ImageView pic = (ImageView) convertView.findViewById(R.id.excrise_pic);
			((TextView) convertView.findViewById(R.id.excrise_title))
					.setText(result.getUnitName());
			RepeatOuterAdapter.showApp(result.getAppId(), type, pic);
			((RatingBar) convertView.findViewById(R.id.excrise_starcount))
					.setRating(result.getStarCount());
			return convertView;
		}
	}

}
