/*
 * Caches the child views of one order row: an image area, name and date texts, a pay button, and a
 * horizontal scroll view with a content area and an action area holding the delete button. Each
 * getter searches the row view on its first call and keeps the result. A lookup that finds nothing
 * is repeated on the next call.
 */
package com.yt.function.wapper;

import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yt.ustudy.R;

public class OrderWapper {

	private View view;
	private RelativeLayout order_image;
	/**
	 * Filled from R.id.tv_order_name.
	 */
	private TextView orderName;
	private TextView mealName;
	/**
	 * Filled from R.id.tv_order_date.
	 */
	private TextView createDate;
	/**
	 * Filled from R.id.btn_order_pay.
	 */
	private Button pay;
	private HorizontalScrollView order_scroll;
	private RelativeLayout order_content;
	private LinearLayout order_action;
	/**
	 * Filled from R.id.btn_del_order.
	 */
	private Button delete;

	public OrderWapper(View view) {
		this.view = view;
	}
	
	public RelativeLayout getOrder_image() {
		if (order_image == null) {
			order_image = (RelativeLayout) view.findViewById(R.id.order_image);
		}
		return order_image;
	}
	
	public TextView getOrderName() {
		if (orderName == null) {
			orderName = (TextView) view.findViewById(R.id.tv_order_name);
		}
		return orderName;
	}
	
	public TextView getMealName() {
		if (mealName == null) {
			mealName = (TextView) view.findViewById(R.id.tv_meal_name);
		}
		return mealName;
	}
	
	public TextView getCreateDate() {
		if (createDate == null) {
			createDate = (TextView) view.findViewById(R.id.tv_order_date);
		}
		return createDate;
	}
	
	public Button getPay() {
		if (pay == null) {
			pay = (Button) view.findViewById(R.id.btn_order_pay);
		}
		return pay;
	}
	
	public Button getDelete() {
		if (delete == null) {
			delete = (Button) view.findViewById(R.id.btn_del_order);
		}
		return delete;
	}
	
	public HorizontalScrollView getOrder_scroll(){
		if (order_scroll == null) {
			// The cast fails at once if the layout holds another widget type under
			// R.id.order_item_scroll.
			order_scroll = (HorizontalScrollView) view.findViewById(R.id.order_item_scroll);
		}
		return order_scroll;
	}
	
	public RelativeLayout getOrder_content(){
		if(order_content == null){
			order_content = (RelativeLayout) view.findViewById(R.id.order_content);
		}
		return order_content;
	}
	
	public LinearLayout getOrder_action(){
		if(order_action == null){
			order_action = (LinearLayout) view.findViewById(R.id.order_action);
		}
		return order_action;
	}
}
