/*
 * Caches the child views of one exam paper row: title, sales count, star rating, bought marker,
 * price fields and add-to-cart button. Each getter searches the row view once, on its first call,
 * and keeps what it finds. A missing id leaves the field null and is retried on the next call.
 */
package com.yt.function.wapper;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.yt.ustudy.R;

public class ExampaperWapper {

	private View view;
	private TextView exam_title;
	private TextView exam_sale_count;
	private RatingBar exam_star_count;
	private TextView exam_has_buy;
	/**
	 * Filled from R.id.exampaper_buy_point.
	 */
	private TextView exam_point;
	/**
	 * Filled from R.id.exampaper_point_text; it is a separate view from exam_point.
	 */
	private TextView point_text;
	private ImageButton exam_add_cart;

	public ExampaperWapper(View view) {
		this.view = view;
	}

	public TextView getExam_title() {
		if (exam_title == null) {
			exam_title = (TextView) view.findViewById(R.id.exampaper_title);
		}
		return exam_title;
	}

	public TextView getExam_point() {
		if (exam_point == null) {
			exam_point = (TextView) view.findViewById(R.id.exampaper_buy_point);
		}
		return exam_point;
	}

	public TextView getExam_sale_count() {
		if (exam_sale_count == null) {
			exam_sale_count = (TextView) view.findViewById(R.id.exampaper_sale_count);
		}
		return exam_sale_count;
	}
	
	public RatingBar getExam_star_count(){
		if (exam_star_count == null) {
			// A RatingBar found under R.id.exampaper_star.
			exam_star_count = (RatingBar) view.findViewById(R.id.exampaper_star);
		}
		return exam_star_count;
	}
	
	public TextView getExam_has_buy() {
		if (exam_has_buy == null) {
			exam_has_buy = (TextView) view.findViewById(R.id.exampaper_has_buy);
		}
		return exam_has_buy;
	}

	public TextView getPoint_text() {
		if (point_text == null) {
			point_text = (TextView) view.findViewById(R.id.exampaper_point_text);
		}
		return point_text;
	}
	
	public ImageButton getExam_add_cart(){
		if (exam_add_cart == null) {
			exam_add_cart = (ImageButton) view.findViewById(R.id.exampaper_add_cart);
		}
		return exam_add_cart;
	}
}
