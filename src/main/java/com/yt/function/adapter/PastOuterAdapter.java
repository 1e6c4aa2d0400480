/*
 * Date-grouped past tasks, where the type fixed at construction decides how every row object is
 * cast and drawn. Each row reuses item_task_child and hides its good-work, star-count and score
 * views. It shows the title, deadline, kind, and a finished or unfinished icon. Only finished
 * homework rows get a click handler, which loads the result details for childID.
 */
package com.yt.function.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.yt.function.asyntask.GetHomeworkResultInfoNewAsynTask;
import com.yt.function.form.HomeWorkBean;
import com.yt.function.form.PastItemBean;
import com.yt.function.form.RepeatHomeWorkBean;
import com.yt.function.form.TestExampaperBean;
import com.yt.ustudy.R;

import java.util.List;

/**
 * 按日期分组的以往任务列表。type 1 作业（HomeWorkBean），2 预习（RepeatHomeWorkBean），
 * 3 测验（TestExampaperBean）；行布局与学习任务页相同，完成了的作业点一下看详情。
 */
public class PastOuterAdapter extends OuterAdapter<PastItemBean> {

	private int type; // 1作业 2预习 3测验

	private int childID; // 查看作业详情用的孩子ID

	public PastOuterAdapter(Context context, int type, int childID) {
		super(context);
		this.type = type;
		this.childID = childID;
	}

	@Override
	protected String getDate(PastItemBean item) {
		return item.getDate();
	}

	@Override
	protected ListAdapter getInnerAdapter(PastItemBean item) {
		return new PastAdapter(item.getObjectList());
	}

	/**
	 * 一天里的任务
	 */
	class PastAdapter extends RowAdapter<Object> {

		PastAdapter(List<Object> data) {
			super(data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_task_child, null);
			}
			TextView name = (TextView) convertView.findViewById(R.id.task_unit_name);
			TextView desc = (TextView) convertView.findViewById(R.id.task_desc);
			TextView time = (TextView) convertView.findViewById(R.id.task_commit_time);
			ImageView pic = (ImageView) convertView.findViewById(R.id.task_pic);
			ImageView hasDo = (ImageView) convertView.findViewById(R.id.task_has_do);
			View content = convertView.findViewById(R.id.task_content);
			// Cleared on every bind so a recycled row never keeps the click handler of the
			// homework it showed before.
			content.setOnClickListener(null);
			convertView.findViewById(R.id.good_work).setVisibility(View.GONE);
			convertView.findViewById(R.id.report_starcount).setVisibility(View.GONE);
			convertView.findViewById(R.id.test_score).setVisibility(View.GONE);
			// Defaults to "0", so a type other than 1 to 3 fills no text and shows the unfinished
			// icon.
			String hasFinish = "0";
			if (type == 1) {
				// Objects must be HomeWorkBean when type is 1, otherwise the cast throws
				// ClassCastException. The same rule holds for the other two types.
				final HomeWorkBean homework = (HomeWorkBean) data.get(position);
				final int workType = homework.getType();
				name.setText(homework.getWorkBookTitle());
				time.setText("完成期限：" + homework.getEndTime());
				hasFinish = homework.getHas_do();
				// workType 1 to 4 chooses the description and the picture. Any other value sets
				// neither.
				if (workType == 1) {
					desc.setText(R.string.class_talk);
					pic.setBackgroundResource(R.drawable.homework1);
				} else if (workType == 2) {
					desc.setText(R.string.class_write);
					pic.setBackgroundResource(R.drawable.homework2);
				} else if (workType == 3) {
					desc.setText(R.string.outside_talk);
					pic.setBackgroundResource(R.drawable.homework3);
				} else if (workType == 4) {
					desc.setText(R.string.custom_homework);
					pic.setBackgroundResource(R.drawable.homework4);
				}
				// "0".equals is null-safe: a null has_do is not "0", so the row counts as finished
				// and becomes clickable.
				if (!"0".equals(hasFinish)) {
					// 完成了的作业点一下看详情
					content.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A new task is made per click because an AsyncTask instance can
							// execute only once. It receives the workbook id and childID as
							// strings.
							GetHomeworkResultInfoNewAsynTask asynTask = new GetHomeworkResultInfoNewAsynTask(
									context, workType, homework.getWorkBookTitle());
							asynTask.setAsyntask(asynTask);
							asynTask.execute(homework.getWorkBookId() + "", childID + "");
						}
					});
				}
			} else if (type == 2) {
				RepeatHomeWorkBean repeat = (RepeatHomeWorkBean) data.get(position);
				name.setText(repeat.getUnitName());
				time.setText("完成期限：" + repeat.getEndDate());
				hasFinish = repeat.getHas_do();
				// Uses the same appId lookup as the preview list, so ids outside 1 to 16 leave
				// desc and pic untouched.
				RepeatOuterAdapter.showApp(repeat.getAppId(), desc, pic);
			} else if (type == 3) {
				TestExampaperBean test = (TestExampaperBean) data.get(position);
				name.setText(test.getTitle());
				time.setText("完成期限：" + test.getEndDate());
				hasFinish = test.getHas_do();
				// Tests have no kind text, so desc is hidden but keeps its space in the layout.
				desc.setVisibility(View.INVISIBLE);
				pic.setBackgroundResource(R.drawable.test);
			}
			// Only "0" shows the unfinished icon. Any other value, including null, shows the
			// finished icon.
			hasDo.setBackgroundResource("0".equals(hasFinish) ? R.drawable.unfinished
					: R.drawable.finished);
			return convertView;
		}
	}

}
