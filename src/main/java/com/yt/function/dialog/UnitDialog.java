/*
 * Shows the units as radio buttons in a grid and lets the teacher pick one. The chosen index goes
 * into the static PublishRepeatActivity.unitPostion, which marks that row as checked when the grid
 * is drawn again. The listener receives the unit's id and name joined by ### before the dialog
 * closes.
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
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.RadioButton;

import com.yt.function.activity.teacher.PublishRepeatActivity;
import com.yt.function.form.UnitBean;
import com.yt.ustudy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class UnitDialog extends Dialog {
	
	private List<UnitBean> unitList = new ArrayList<UnitBean>();
	
	// 确定接口
	private unitDialogListener customDialogListener;
	
	//子条目的控件位置管理
	private Map<Integer,View> item_view = new HashMap<Integer,View>();
	
	private GridView unitGridView;

	public interface unitDialogListener {
		/**
		 * Gets a string of the form id###name, so a receiver splitting on ### gets the id first
		 * and the name second.
		 */
		public void back(String success);
	}

	public UnitDialog(Context context, boolean cancelable, List<UnitBean> unitList,unitDialogListener customDialogListener) {
		super(context);
		this.customDialogListener = customDialogListener;
		this.unitList = unitList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unit_dialog);
		unitGridView = (GridView) findViewById(R.id.unit_gridview);
		unitGridView.setAdapter(new UnitAdapter(getContext()));
	}

	/**
	 * 布置可选控制
	 */
	class UnitAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public UnitAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return unitList.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			
			// Views are cached per position in item_view instead of being recycled through
			// convertView, so each button and its holder persist while the dialog lives.
			View view = item_view.get(position);
			if(view == null){
				final ItemHolder holder = new ItemHolder();
				view = mInflater.inflate(R.layout.unit_gridview_item, null);
				view.setTag(holder);
				holder.select_unit = (RadioButton) view.findViewById(R.id.gridview_unit);
			}
			final ItemHolder holder = (ItemHolder) view.getTag();
			
			// Checks the stored unit before the new listener is attached, so a freshly inflated
			// button does not fire a selection on its own.
			if(PublishRepeatActivity.unitPostion == position){
				holder.select_unit.setChecked(true);
			}
			
			holder.select_unit.setText(unitList.get(position).getUnitName()+"");

			holder.select_unit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked){
						PublishRepeatActivity.unitPostion = position;
						// Example: a unit with id 7 and name Unit 2 sends "7###Unit 2"; each
						// checked button reports one unit and then closes the dialog.
						customDialogListener.back(unitList.get(position).getUnitId() + "###" + unitList.get(position).getUnitName());
						UnitDialog.this.dismiss();
					}
				}
			});

			//子条目的控件位置管理
			item_view.put(position,view);
			return view;
		}
	}

	class ItemHolder {
		RadioButton select_unit;
	}
}
