/*
 * Caches the child views of one reading row: English and Chinese titles, bought marker, price
 * fields, sales count and add-to-cart button. Each getter searches the row view once, on its first
 * call, and keeps what it finds. A missing id leaves the field null and is retried on the next
 * call.
 */
package com.yt.function.wapper;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.yt.ustudy.R;

public class ReadingWapper {

	private View view;
	private TextView reading_en_title;
	private TextView reading_ch_title;
	private TextView reading_has_buy;
	/**
	 * Filled from R.id.reading_buy_point.
	 */
	private TextView reading_point;
	private TextView reading_sale_count;
	/**
	 * Filled from R.id.reading_point_text; it is a separate view from reading_point.
	 */
	private TextView point_text;
	private ImageButton reading_add_cart;

	public ReadingWapper(View view) {
		this.view = view;
	}

	public TextView getReading_en_title() {
		if (reading_en_title == null) {
			// The two titles come from different ids, reading_en_title and reading_ch_title, so
			// each can be set on its own.
			reading_en_title = (TextView) view.findViewById(R.id.reading_en_title);
		}
		return reading_en_title;
	}
	
	public TextView getReading_ch_title() {
		if (reading_ch_title == null) {
			reading_ch_title = (TextView) view.findViewById(R.id.reading_ch_title);
		}
		return reading_ch_title;
	}

	public TextView getReading_point() {
		if (reading_point == null) {
			reading_point = (TextView) view.findViewById(R.id.reading_buy_point);
		}
		return reading_point;
	}

	public TextView getReading_sale_count() {
		if (reading_sale_count == null) {
			reading_sale_count = (TextView) view.findViewById(R.id.reading_sale_count);
		}
		return reading_sale_count;
	}

	public TextView getReading_has_buy() {
		if (reading_has_buy == null) {
			reading_has_buy = (TextView) view.findViewById(R.id.reading_has_buy);
		}
		return reading_has_buy;
	}

	public TextView getPoint_text() {
		if (point_text == null) {
			point_text = (TextView) view.findViewById(R.id.reading_point_text);
		}
		return point_text;
	}
	
	public ImageButton getReading_add_cart(){
		if (reading_add_cart == null) {
			reading_add_cart = (ImageButton) view.findViewById(R.id.reading_add_cart);
		}
		return reading_add_cart;
	}
}
