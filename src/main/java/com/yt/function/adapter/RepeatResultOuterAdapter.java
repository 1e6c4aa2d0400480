/*
 * Date-grouped preview results drawn on the item_excrise_result row. Each row shows the unit name
 * as the title, the exercise name and icon from RepeatOuterAdapter.showApp, and the star count on
 * a RatingBar. Each bind creates a new RepeatResultAdapter for that day's list.
 */
package com.yt.function.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.yt.function.form.RepeatHomeWorkResultBean;
import com.yt.function.form.RepeatResultItemBean;
import com.yt.ustudy.R;

import java.util.List;

/**
 * 按日期分组的预复习结果列表：每组显示日期，组里每行是练习名称、单元和星数。
 */
public class RepeatResultOuterAdapter extends OuterAdapter<RepeatResultItemBean> {

	public RepeatResultOuterAdapter(Context context) {
		super(context);
	}

	@Override
	protected String getDate(RepeatResultItemBean item) {
		return item.getDate();
	}

	@Override
	protected ListAdapter getInnerAdapter(RepeatResultItemBean item) {
		return new RepeatResultAdapter(item.getRepeatHomeworkResultList());
	}

	/**
	 * 一天里的预复习结果，行布局同练习成绩列表
	 */
	class RepeatResultAdapter extends RowAdapter<RepeatHomeWorkResultBean> {

		RepeatResultAdapter(List<RepeatHomeWorkResultBean> data) {
			super(data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_excrise_result, null);
			}
			// Rows come by position from the list given at construction. The int star count later
			// reaches setRating as a float, one star per point.
			RepeatHomeWorkResultBean result = data.get(position);
			TextView type = (TextView) convertView.findViewById(R.id.excrise_type);
			ImageView pic = (ImageView) convertView.findViewById(R.id.excrise_pic);
			((TextView) convertView.findViewById(R.id.excrise_title))
					.setText(result.getUnitName());
			// Shared lookup, so appIds 1 to 16 match the preview and past lists, and other values
			// leave type and pic as they were.
			RepeatOuterAdapter.showApp(result.getAppId(), type, pic);
			((RatingBar) convertView.findViewById(R.id.excrise_starcount))
					.setRating(result.getStarCount());
			return convertView;
		}
	}

}
