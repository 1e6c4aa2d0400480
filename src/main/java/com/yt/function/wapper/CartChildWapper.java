/*
 * Caches the child views of one cart item row: a horizontal scroll view holding a content area and
 * an action area, the item's name, type and point texts, a delete button and a check box. Each
 * getter searches the row view on its first call and keeps the result, so binding the row again
 * costs no lookup. A lookup that finds nothing is repeated on the next call.
 */
package com.yt.function.wapper;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yt.ustudy.R;

public class CartChildWapper {

	private View view;
	/**
	 * Found under R.id.cart_item_scroll, the one id here without the cart_child prefix.
	 */
	private HorizontalScrollView child_scroll;
	private RelativeLayout child_content;
	private LinearLayout child_action;
	private TextView child_name;
	private TextView child_type;
	private TextView child_point;
	private Button child_delete;
	private CheckBox child_check;
	

	public CartChildWapper(View view) {
		this.view = view;
	}
	
	public HorizontalScrollView getChild_scroll(){
		if (child_scroll == null) {
			// The cast fails at once if the layout puts a different widget type under this id.
			child_scroll = (HorizontalScrollView) view.findViewById(R.id.cart_item_scroll);
		}
		return child_scroll;
	}

	public RelativeLayout getChild_content(){
		if (child_content == null) {
			child_content = (RelativeLayout) view.findViewById(R.id.cart_child_content);
		}
		return child_content;
	}
	
	public LinearLayout getChild_action(){
		if (child_action == null) {
			child_action = (LinearLayout) view.findViewById(R.id.cart_child_action);
		}
		return child_action;
	}
	
	public TextView getChild_name() {
		if (child_name == null) {
			child_name = (TextView) view.findViewById(R.id.cart_child_name);
		}
		return child_name;
	}

	public TextView getChild_type() {
		if (child_type == null) {
			child_type = (TextView) view.findViewById(R.id.cart_child_type);
		}
		return child_type;
	}
	
	public TextView getChild_point(){
		if (child_point == null) {
			child_point = (TextView) view.findViewById(R.id.cart_child_point);
		}
		return child_point;
	}
	
	public Button getChild_delete(){
		if (child_delete == null) {
			child_delete = (Button) view.findViewById(R.id.cart_child_delete);
		}
		return child_delete;
	}
	
	public CheckBox getChild_check(){
		if (child_check == null) {
			// The same pattern holds for every getter: the field is set only when it is still
			// null, and the row view is never replaced.
			child_check = (CheckBox) view.findViewById(R.id.cart_child_check);
		}
		return child_check;
	}
}
