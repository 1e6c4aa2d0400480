/*
 * Binds homework items to list rows with a title, a type label with its picture, and a status
 * text. The status is the same for every row, chosen once by the timeType given to the
 * constructor, while the rest comes from each item. Rows are reused through a ViewHolder kept in
 * the view's tag.
 */
package com.yt.function.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yt.function.form.HomeWorkBean;
import com.yt.ustudy.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeworkAdapter extends BaseAdapter {

	private List<HomeWorkBean> data; // 数据

	private LayoutInflater inflater; // 布局填充器

	private int layoutId; // 布局ID

	/**
	 * A value of 1 marks every row "未完成" and 2 marks every row "逾期"; any other value leaves the
	 * status text as the layout sets it.
	 */
	private int timeType;
	
	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文环境
	 * @param layoutId
	 *            布局ID
	 */
	public HomeworkAdapter(Context context, int layoutId, int timeType) {
		this.layoutId = layoutId;
		inflater = LayoutInflater.from(context);
		data = new ArrayList<HomeWorkBean>();
		this.timeType=timeType;
	}

	/**
	 * 设置数据
	 * 
	 * @param data
	 */
	public void setData(List<HomeWorkBean> data) {
		// Stores the caller's list itself; getCount and getView read it on their next calls.
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public HomeWorkBean getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// All rows report id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(layoutId, null);
			holder = new ViewHolder();
			holder.type = (TextView) convertView
					.findViewById(R.id.homework_type);
			holder.title = (TextView) convertView
					.findViewById(R.id.homework_headline);
			holder.picImage = (ImageView) convertView
					.findViewById(R.id.homework_pic);
			holder.state = (TextView) convertView.findViewById(R.id.homework_desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HomeWorkBean homework = data.get(position);
		String title = homework.getWorkBookTitle();
		int type = homework.getType();
		holder.title.setText(title);
		// Types 1 to 4 pick a label string and a picture. Any other type sets neither, so a reused
		// row keeps the previous item's label and picture.
		if (type == 1) {
			holder.type.setText(R.string.class_talk);
			holder.picImage.setBackgroundResource(R.drawable.homework1);
		} else if (type == 2) {
			holder.type.setText(R.string.class_write);
			holder.picImage.setBackgroundResource(R.drawable.homework2);
		} else if (type == 3) {
			holder.type.setText(R.string.outside_talk);
			holder.picImage.setBackgroundResource(R.drawable.homework3);
		} else if (type == 4) {
			holder.type.setText(R.string.custom_homework);
			holder.picImage.setBackgroundResource(R.drawable.homework4);
		}
		
		if (timeType == 1) {
				holder.state.setText("未完成");
		} else if (timeType == 2) {
			holder.state.setText("逾期");
		}
		return convertView;
	}

	class ViewHolder implements Serializable {
		private static final long serialVersionUID = 5937209239029487809L;

		TextView type; // 作业类型
		TextView title; // 作业标题
		ImageView picImage; // 图片
		TextView state; // 作业描述
	}

}
