/*
 * Caches the name, count, point and check box views of one cart group row. Each getter searches
 * the row view on its first call and keeps the result.
 */
package com.yt.function.wapper;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.yt.ustudy.R;

public class CartGroupWapper {

	private View view;
	private TextView group_name;
	private TextView group_count;
	private TextView group_point;
	private CheckBox group_check;

	public CartGroupWapper(View view) {
		this.view = view;
	}

	public TextView getGroup_name() {
		if (group_name == null) {
			group_name = (TextView) view.findViewById(R.id.cart_group_name);
		}
		return group_name;
	}

	public TextView getGroup_count() {
		if (group_count == null) {
			group_count = (TextView) view.findViewById(R.id.cart_group_count);
		}
		return group_count;
	}
	
	public TextView getGroup_point(){
		if (group_point == null) {
			group_point = (TextView) view.findViewById(R.id.cart_group_point);
		}
		return group_point;
	}
	
	public CheckBox getGroup_check(){
		if (group_check == null) {
			// A failed lookup leaves the field null, so the search runs again on the next call.
			group_check = (CheckBox) view.findViewById(R.id.cart_group_check);
		}
		return group_check;
	}
}
