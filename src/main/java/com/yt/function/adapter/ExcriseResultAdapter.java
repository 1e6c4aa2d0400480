/*
 * Binds a list of exercise results to list rows, each showing a title, an exercise-type label with
 * its picture, and a star rating. setData swaps in the list that getCount, getItem and getView
 * read. getView reuses inflated rows through a ViewHolder stored in the view's tag, so the child
 * views are looked up only once per row.
 */
package com.yt.function.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.yt.function.form.ExcriseResultBean;
import com.yt.ustudy.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExcriseResultAdapter extends BaseAdapter {

	/**
	 * Starts empty, so the adapter reports zero rows until setData is called.
	 */
	private List<ExcriseResultBean> data; // 数据

	private LayoutInflater inflater; // 布局填充器

	private int layoutId; // 布局ID

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文环境
	 * @param layoutId
	 *            布局ID
	 */
	public ExcriseResultAdapter(Context context, int layoutId) {
		this.layoutId = layoutId;
		inflater = LayoutInflater.from(context);
		data = new ArrayList<ExcriseResultBean>();
	}

	/**
	 * 设置数据
	 * 
	 * @param data
	 */
	public void setData(List<ExcriseResultBean> data) {
		// Keeps the caller's list itself rather than a copy, so later changes to that list are
		// read by the next getCount and getView calls.
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public ExcriseResultBean getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// A new row is inflated only when there is no old row to reuse. The holder is attached
			// as its tag so the lookups below run once per row.
			convertView = inflater.inflate(layoutId, null);
			holder = new ViewHolder();
			holder.type = (TextView) convertView.findViewById(R.id.excrise_type);
			holder.title = (TextView) convertView
					.findViewById(R.id.excrise_title);
			holder.picImage = (ImageView) convertView
					.findViewById(R.id.excrise_pic);
			holder.starCount = (RatingBar) convertView
					.findViewById(R.id.excrise_starcount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ExcriseResultBean excriseResult = data.get(position);
		// The three names are joined with no separator; for example, series "A", book "B" and unit
		// "C" give "ABC".
		String title = excriseResult.getSeriesName()+excriseResult.getBookName()+excriseResult.getUnitName();
		holder.title.setText(title);
		int type = excriseResult.getExcriseType();
		// Maps type codes 1 to 16 to a label and a picture. The picture numbers do not follow the
		// codes, so code 1 uses ex_1006 and code 4 uses ex_1005. A code with no case sets neither,
		// and a reused row keeps the label and picture of the item it showed before.
		switch (type) {
		case 2:
			holder.type.setText("读单词");
			holder.picImage.setBackgroundResource(R.drawable.ex_1001);
			break;
		case 3:
			holder.type.setText("读句子");
			holder.picImage.setBackgroundResource(R.drawable.ex_1002);
			break;
		case 6:
			holder.type.setText("读短文");
			holder.picImage.setBackgroundResource(R.drawable.ex_1003);
			break;
		case 5:
			holder.type.setText("选词义");
			holder.picImage.setBackgroundResource(R.drawable.ex_1004);
			break;
		case 7:
			holder.type.setText("飞机大战");
			holder.picImage.setBackgroundResource(R.drawable.ex_1007);
			break;
		case 8:
			holder.type.setText("解救波波");
			holder.picImage.setBackgroundResource(R.drawable.ex_1008);
			break;
		case 1:
			holder.type.setText("完形填空");
			holder.picImage.setBackgroundResource(R.drawable.ex_1006);
			break;
		case 4:
			holder.type.setText("拼句子");
			holder.picImage.setBackgroundResource(R.drawable.ex_1005);
			break;
		case 9:
			holder.type.setText("波波剧场");
			holder.picImage.setBackgroundResource(R.drawable.ex_1009);
			break;
		case 10:
			holder.type.setText("单词听写");
			holder.picImage.setBackgroundResource(R.drawable.ex_1010);
			break;
		case 11:
			holder.type.setText("句子听选");
			holder.picImage.setBackgroundResource(R.drawable.ex_1011);
			break;
		case 12:
			holder.type.setText("单词默写");
			holder.picImage.setBackgroundResource(R.drawable.ex_1012);
			break;
		case 13:
			holder.type.setText("句子填空");
			holder.picImage.setBackgroundResource(R.drawable.ex_1013);
			break;
		case 14:
			holder.type.setText("单词纠错");
			holder.picImage.setBackgroundResource(R.drawable.ex_1014);
			break;
		case 15:
			holder.type.setText("句子纠错");
			holder.picImage.setBackgroundResource(R.drawable.ex_1015);
			break;
		case 16:
			holder.type.setText("短文排序");
			holder.picImage.setBackgroundResource(R.drawable.ex_1016);
			break;
		}
		// Set on every call, so a reused row always shows this item's stars.
		holder.starCount.setRating(excriseResult.getStarCount());
		return convertView;
	}

	class ViewHolder implements Serializable {
		private static final long serialVersionUID = 5937209239029487809L;

		TextView type; // 练习类型
		TextView title; // 标题
		ImageView picImage; // 图片
		RatingBar starCount; // 星星
	}

}
