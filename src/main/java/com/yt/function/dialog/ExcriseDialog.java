/*
 * Lists practice apps as checkboxes in a grid and keeps the teacher's choices in static lists on
 * PublishRepeatActivity, which outlive the dialog. Checking or unchecking a box adds or removes
 * the app's id and name, files the name under the word, sentence or essay list by its app group,
 * and rewrites the matching summary label on the activity. Rows are cached by position, and a row
 * shows as checked when its name is already in the activity's selected-name list, so reopening the
 * dialog restores earlier choices.
 */
package com.yt.function.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;

import com.yt.function.activity.teacher.PublishRepeatActivity;
import com.yt.function.form.ClientApps;
import com.yt.ustudy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class ExcriseDialog extends Dialog {

	/**
	 * Replaced by the list passed to the constructor; getCount and getView read it by grid
	 * position.
	 */
	private List<ClientApps> appList = new ArrayList<ClientApps>();

	private GridView excriseGridView;
	
	//子条目的控件位置管理
	private Map<Integer,View> item_view = new HashMap<Integer,View>();

	public ExcriseDialog(Context context, boolean cancelable, List<ClientApps> appList) {
		super(context);
		this.appList = appList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_word_excrise);
		excriseGridView = (GridView) findViewById(R.id.word_gridview);
		// The adapter is set here because the grid exists only after setContentView.
		excriseGridView.setAdapter(new ExcriseAdapter(getContext()));
	}

	/**
	 * 练习选项展示控制
	 */
	class ExcriseAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public ExcriseAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return appList.size();
		}

		public Object getItem(int position) {
			// Returns the position itself, not the app; getView reads item data straight from
			// appList.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			
			// Rows come from item_view, not convertView, so each position is inflated once and
			// keeps its view and holder while the dialog lives.
			View view = item_view.get(position);
			if(view == null){
				final ItemHolder holder = new ItemHolder();
				view = mInflater.inflate(R.layout.excrise_gridview_item, null);
				view.setTag(holder);
				holder.select_excrise = (CheckBox) view.findViewById(R.id.gridview_excrise);
			}
		
			final ItemHolder holder = (ItemHolder) view.getTag();

			// appGroup picks the category: 1 files into word_list, 2 into sentence_list, 3 into
			// essay_list; any other group changes only the id and name lists.
			final int appGroup = appList.get(position).getAppGroup();
			final int id = appList.get(position).getcId();
			final String name = appList.get(position).getAppName();
			holder.select_excrise.setText(name);
			
			// Restores an earlier choice; this runs before this call's listener is attached, so a
			// freshly inflated row does not add the name a second time.
			if (PublishRepeatActivity.appName_list.contains(name)) {
				// 在适配的过程中，判断是否被选中，是的话，直接使该CheckBox被选中
				holder.select_excrise.setChecked(true);
			} 
			
			holder.select_excrise.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if (isChecked) {
						// The id is stored as its decimal string, so the removal below matches on
						// the same text form.
						PublishRepeatActivity.appId_List.add(id + "");
						PublishRepeatActivity.appName_list.add(name + "");
						if (appGroup == 1) {
							PublishRepeatActivity.word_list.add(name + "");
							// List toString gives "[a, b]", and stripping brackets and spaces
							// leaves "a,b"; spaces inside names are dropped too.
							String word = PublishRepeatActivity.word_list.toString().replace("[", "").replace("]", "").replace(" ","");
							if (PublishRepeatActivity.word_list.size() == 0) {
								PublishRepeatActivity.selected_word.setText("请选择练习选项");
							} else {
								PublishRepeatActivity.selected_word.setText(word);
							}

						} else if (appGroup == 2) {
							PublishRepeatActivity.sentence_list.add(name + "");
							String word = PublishRepeatActivity.sentence_list.toString().replace("[", "").replace("]", "").replace(" ","");
							if (PublishRepeatActivity.sentence_list.size() == 0) {
								PublishRepeatActivity.selected_sentence.setText("请选择练习选项");
							} else {
								PublishRepeatActivity.selected_sentence.setText(word);
							}
						} else if (appGroup == 3) {
							PublishRepeatActivity.essay_list.add(name + "");
							String word = PublishRepeatActivity.essay_list.toString().replace("[", "").replace("]", "").replace(" ","");
							if (PublishRepeatActivity.essay_list.size() == 0) {
								PublishRepeatActivity.selected_essay.setText("请选择练习选项");
							} else {
								PublishRepeatActivity.selected_essay.setText(word);
							}
						}
					} else {
						// List.remove(Object) removes only the first equal entry and does nothing
						// if the string is absent.
						PublishRepeatActivity.appId_List.remove(id + "");
						PublishRepeatActivity.appName_list.remove(name + "");
						if (appGroup == 1) {
							PublishRepeatActivity.word_list.remove(name + "");
							String word = PublishRepeatActivity.word_list.toString().replace("[", "").replace("]", "").replace(" ","");
							if (PublishRepeatActivity.word_list.size() == 0) {
								// An empty list puts the placeholder prompt back on the label.
								PublishRepeatActivity.selected_word.setText("请选择练习选项");
							} else {
								PublishRepeatActivity.selected_word.setText(word);
							}
						} else if (appGroup == 2) {
							PublishRepeatActivity.sentence_list.remove(name + "");
							String word = PublishRepeatActivity.sentence_list.toString().replace("[", "").replace("]", "").replace(" ","");
							if (PublishRepeatActivity.sentence_list.size() == 0) {
								PublishRepeatActivity.selected_sentence.setText("请选择练习选项");
							} else {
								PublishRepeatActivity.selected_sentence.setText(word);
							}
						} else if (appGroup == 3) {
							PublishRepeatActivity.essay_list.remove(name + "");
							String word = PublishRepeatActivity.essay_list.toString().replace("[", "").replace("]", "").replace(" ","");
							if (PublishRepeatActivity.essay_list.size() == 0) {
								PublishRepeatActivity.selected_essay.setText("请选择练习选项");
							} else {
								PublishRepeatActivity.selected_essay.setText(word);
							}
						}
					}
				}
			});
			
			//子条目的控件位置管理
			item_view.put(position,view);
			return view;
			
		}
	}

	class ItemHolder {
		CheckBox select_excrise;
	}
}
