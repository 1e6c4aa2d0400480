/*
 * Caches the child views of one book row: title, sales count, star rating, bought marker, price
 * fields and add-to-cart button. Each getter searches the row view once, on its first call, and
 * keeps what it finds. A lookup that finds nothing leaves the field null and is repeated on the
 * next call.
 */
package com.yt.function.wapper;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.yt.ustudy.R;

public class BookWapper {

	private View view;
	private TextView book_title;
	private TextView book_sale_count;
	private RatingBar book_star_count;
	private TextView book_has_buy;
	/**
	 * Filled from R.id.book_buy_point, not from an id named after the field.
	 */
	private TextView book_point;
	/**
	 * Filled from R.id.book_point_text; it is a separate view from book_point.
	 */
	private TextView point_text;
	private ImageButton book_add_cart;

	public BookWapper(View view) {
		this.view = view;
	}

	public TextView getBook_title() {
		if (book_title == null) {
			book_title = (TextView) view.findViewById(R.id.book_title);
		}
		return book_title;
	}

	public TextView getBook_point() {
		if (book_point == null) {
			book_point = (TextView) view.findViewById(R.id.book_buy_point);
		}
		return book_point;
	}

	public TextView getBook_sale_count() {
		if (book_sale_count == null) {
			book_sale_count = (TextView) view.findViewById(R.id.book_sale_count);
		}
		return book_sale_count;
	}
	
	public RatingBar getBook_star_count(){
		if (book_star_count == null) {
			// A RatingBar found under R.id.book_star, despite the field's name.
			book_star_count = (RatingBar) view.findViewById(R.id.book_star);
		}
		return book_star_count;
	}
	
	public TextView getBook_has_buy() {
		if (book_has_buy == null) {
			book_has_buy = (TextView) view.findViewById(R.id.book_has_buy);
		}
		return book_has_buy;
	}

	public TextView getPoint_text() {
		if (point_text == null) {
			point_text = (TextView) view.findViewById(R.id.book_point_text);
		}
		return point_text;
	}
	
	public ImageButton getBook_add_cart(){
		if (book_add_cart == null) {
			book_add_cart = (ImageButton) view.findViewById(R.id.book_add_cart);
		}
		return book_add_cart;
	}
}
