/*
 * Wraps one inflated order row and hands out its child widgets. Each getter finds its widget by id
 * under the stored view on first call and keeps it in a field, so later calls skip the search; a
 * null result is not kept, so a missing id is searched again each time.
 */
package com.yt.function.wapper;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yt.ustudy.R;

public class ShopOrderWapper {
	
	/**
	 * Root of the row; every lookup searches only beneath it, so it must be the inflated item that
	 * holds these ids.
	 */
	private View view;
	
	public ShopOrderWapper (View view){
		this.view=view;
	}
	

	private RelativeLayout shop_order_content = null;
	
	private TextView order_name = null;
	
	private TextView order_date = null;
	
	private TextView order_time = null;
	
	private TextView order_total_point = null;
	
	private TextView order_point_text = null;

	public RelativeLayout getShop_order_content() {
		if (shop_order_content == null) {
			shop_order_content = (RelativeLayout) view
					.findViewById(R.id.shop_order_content);
		}
		return shop_order_content;
	}

	public TextView getOrder_name() {
		if (order_name == null) {
			order_name = (TextView) view.findViewById(R.id.order_name);
		}
		return order_name;
	}

	public TextView getOrder_date() {
		if (order_date == null) {
			order_date = (TextView) view.findViewById(R.id.order_date);
		}
		return order_date;
	}

	public TextView getOrder_time() {
		if (order_time == null) {
			order_time = (TextView) view.findViewById(R.id.order_time);
		}
		return order_time;
	}

	public TextView getOrder_total_point() {
		if (order_total_point == null) {
			order_total_point = (TextView) view.findViewById(R.id.order_total_point);
		}
		return order_total_point;
	}

	public TextView getOrder_point_text() {
		if (order_point_text == null) {
			order_point_text = (TextView) view.findViewById(R.id.order_point_text);
		}
		return order_point_text;
	}
	
}
