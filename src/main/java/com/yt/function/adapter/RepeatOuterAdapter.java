/*
 * Date-grouped preview exercises. Each row, on the item_homework layout, shows the unit name, the
 * exercise name and icon looked up by appId, and a status text chosen by timeType. The appId
 * lookup is static so that PastOuterAdapter and RepeatResultOuterAdapter reuse it for their rows.
 */
package com.yt.function.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.yt.function.form.RepeatHomeWorkBean;
import com.yt.function.form.RepeatItemBean;
import com.yt.ustudy.R;

import java.util.List;

/**
 * 按日期分组的预复习列表（最新/逾期）：每组显示日期，组里每行是一个预复习练习。
 */
public class RepeatOuterAdapter extends OuterAdapter<RepeatItemBean> {

	/**
	 * 练习类型appId 1~16 的名称和图标，与学习任务页相同
	 */
	private static final String[] APP_NAMES = { "读单词", "读句子", "读短文", "选词义",
			"拼句子", "完形填空", "飞机大战", "解救波波", "波波剧场", "单词听写", "句子听选", "单词默写",
			"句子填空", "单词纠错", "句子纠错", "短文排序" };
	/**
	 * Parallel to APP_NAMES: entry appId - 1 in each array belongs together, so both arrays must
	 * keep the same length and order. showApp checks bounds only against APP_NAMES.
	 */
	private static final int[] APP_PICS = { R.drawable.ex_1001,
			R.drawable.ex_1002, R.drawable.ex_1003, R.drawable.ex_1004,
			R.drawable.ex_1005, R.drawable.ex_1006, R.drawable.ex_1007,
			R.drawable.ex_1008, R.drawable.ex_1009, R.drawable.ex_1010,
			R.drawable.ex_1011, R.drawable.ex_1012, R.drawable.ex_1013,
			R.drawable.ex_1014, R.drawable.ex_1015, R.drawable.ex_1016 };

	private int timeType; // 1最新（未完成） 2逾期

	public RepeatOuterAdapter(Context context, int timeType) {
		super(context);
		this.timeType = timeType;
	}

	/**
	 * 按appId显示练习名称和图标；1~16以外的不改
	 */
	static void showApp(int appId, TextView type, ImageView pic) {
		// appId 3 reads index 2, giving 读短文 and ex_1003. Zero, negative values and 17 or more
		// change nothing, so the views keep the text and icon they already had.
		if (appId >= 1 && appId <= APP_NAMES.length) {
			type.setText(APP_NAMES[appId - 1]);
			pic.setBackgroundResource(APP_PICS[appId - 1]);
		}
	}

	@Override
	protected String getDate(RepeatItemBean item) {
		return item.getDate();
	}

	@Override
	protected ListAdapter getInnerAdapter(RepeatItemBean item) {
		return new RepeatAdapter(item.getRepeatHomeworkList());
	}

	/**
	 * 一天里的预复习练习，行布局同作业列表
	 */
	class RepeatAdapter extends RowAdapter<RepeatHomeWorkBean> {

		RepeatAdapter(List<RepeatHomeWorkBean> data) {
			super(data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Reuses the homework row layout and fills its ids with preview data.
				convertView = inflater.inflate(R.layout.item_homework, null);
			}
			RepeatHomeWorkBean repeat = data.get(position);
			TextView type = (TextView) convertView.findViewById(R.id.homework_type);
			ImageView pic = (ImageView) convertView.findViewById(R.id.homework_pic);
			((TextView) convertView.findViewById(R.id.homework_headline))
					.setText(repeat.getUnitName());
			showApp(repeat.getAppId(), type, pic);
			TextView state = (TextView) convertView.findViewById(R.id.homework_desc);
			// Status follows the adapter, not the item. 1 gives 未完成 and 2 gives 逾期, while any
			// other value leaves the text as inflated or recycled.
			if (timeType == 1) {
				state.setText("未完成");
			} else if (timeType == 2) {
				state.setText("逾期");
			}
			return convertView;
		}
	}

}
