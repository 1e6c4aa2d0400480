/*
 * Binds homework results to list rows that show the title, a type label with its picture, a star
 * rating and a reviewed mark, and opens a result's details when its row content is tapped. Rows
 * are reused through a ViewHolder kept in the view's tag. Each getView call installs a new click
 * listener for the item at that position, so a reused row's tap acts only on the item it now
 * shows.
 */
package com.yt.function.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yt.function.asyntask.GetHomeworkResultInfoAsynTask;
import com.yt.function.form.HomeworkResultListBean;
import com.yt.ustudy.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeworkResultAdapter extends BaseAdapter {

	private List<HomeworkResultListBean> data; // 数据

	private LayoutInflater inflater; // 布局填充器

	private int layoutId; // 布局ID

	/**
	 * Kept for the click handler, which passes it to the detail task.
	 */
	private Context thisContext;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文环境
	 * @param layoutId
	 *            布局ID
	 */
	public HomeworkResultAdapter(Context context, int layoutId) {
		thisContext = context;
		this.layoutId = layoutId;
		inflater = LayoutInflater.from(context);
		data = new ArrayList<HomeworkResultListBean>();
	}

	/**
	 * 设置数据
	 * 
	 * @param data
	 */
	public void setData(List<HomeworkResultListBean> data) {
		// Stores the caller's list itself; later reads go through this same list.
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public HomeworkResultListBean getItem(int position) {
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
			holder.content = (RelativeLayout) convertView
					.findViewById(R.id.homework_content);
			holder.type = (TextView) convertView
					.findViewById(R.id.homework_type);
			holder.title = (TextView) convertView
					.findViewById(R.id.homework_headline);
			holder.picImage = (ImageView) convertView
					.findViewById(R.id.homework_pic);
			holder.has_correct = (ImageView) convertView
					.findViewById(R.id.homework_mark);
			holder.starCount = (RatingBar) convertView
					.findViewById(R.id.homework_starcount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// These are final so the click listener below can capture this row's item, title and type.
		final HomeworkResultListBean homeworkResult = data.get(position);
		final String title = homeworkResult.getHomeworkTitle();
		final int type = homeworkResult.getType();
		holder.title.setText(title);

		// Uses the same four type codes and pictures as the homework list. Other codes leave a
		// reused row's label and picture unchanged.
		if (homeworkResult.getType() == 1) {// 课堂口语
			holder.type.setText(R.string.class_talk);
			holder.picImage.setBackgroundResource(R.drawable.homework1);
		} else if (homeworkResult.getType() == 2) {// 课堂笔头
			holder.type.setText(R.string.class_write);
			holder.picImage.setBackgroundResource(R.drawable.homework2);
		} else if (homeworkResult.getType() == 3) {// 课外口语
			holder.type.setText(R.string.outside_talk);
			holder.picImage.setBackgroundResource(R.drawable.homework3);
		} else if (homeworkResult.getType() == 4) {// 自定义作业
			holder.type.setText(R.string.custom_homework);
			holder.picImage.setBackgroundResource(R.drawable.homework4);
		}

		// State 1 shows zero stars and hides the mark; any other state shows the item's star count
		// and the mark. Both branches set both views, so a reused row carries nothing over.
		if (homeworkResult.getState() == 1) {
			holder.starCount.setRating(0);
			holder.has_correct.setVisibility(View.INVISIBLE);
		} else {
			holder.starCount.setRating(homeworkResult.getStarCount());
			holder.has_correct.setVisibility(View.VISIBLE);
		}
		holder.content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 显示作业详情
				GetHomeworkResultInfoAsynTask asynTask = new GetHomeworkResultInfoAsynTask(
						thisContext, type, title);
				// The task is handed a reference to itself before execute. It gets the context,
				// type and title through its constructor, and the item's pid, turned into a
				// string, as its only parameter.
				asynTask.setAsyntask(asynTask);
				asynTask.execute(homeworkResult.getPid() + "");
			}
		});
		return convertView;
	}

	class ViewHolder implements Serializable {
		private static final long serialVersionUID = 5937209239029487809L;

		RelativeLayout content; // 作业内容
		TextView type; // 作业类型
		TextView title; // 作业标题
		ImageView picImage; // 图片
		ImageView has_correct; // 已点评
		RatingBar starCount; // 星星
	}

}
