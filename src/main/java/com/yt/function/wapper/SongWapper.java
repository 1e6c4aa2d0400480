/*
 * Caches the child widgets of one inflated song row: each getter finds its widget by id under the
 * stored view on first call and reuses the field after that.
 */
package com.yt.function.wapper;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.yt.ustudy.R;

public class SongWapper {
	
	private View view;
	
	private TextView song_en_name;
	
	private TextView song_source;
	
	private TextView song_point;
	
	private TextView song_sale_count;
	
	private TextView song_has_buy;
	
	private TextView point_text;
	
	private ImageButton song_add_cart;
	
	/**
	 * The view must be the inflated row itself; the wrapper only stores it and searches lazily.
	 */
	public SongWapper(View view){
		this.view=view;
	}
	
	public TextView getSong_en_name(){
		if (song_en_name == null) {
			song_en_name = (TextView) view.findViewById(R.id.song_en_name);
		}
		return song_en_name;
	}
	

	public TextView getSong_source(){
		if (song_source == null) {
			song_source = (TextView) view.findViewById(R.id.song_source);
		}
		return song_source;
	}

	/**
	 * Looks up the id song_buy_point, so the getter name and the layout id differ.
	 */
	public TextView getSong_point() {
		if (song_point == null) {
			song_point = (TextView) view.findViewById(R.id.song_buy_point);
		}
		return song_point;
	}

	public TextView getSong_sale_count() {
		if (song_sale_count == null) {
			song_sale_count = (TextView) view.findViewById(R.id.song_sale_count);
		}
		return song_sale_count;
	}

	public TextView getSong_has_buy() {
		if (song_has_buy == null) {
			song_has_buy = (TextView) view.findViewById(R.id.song_has_buy);
		}
		return song_has_buy;
	}

	/**
	 * Looks up the id song_point_text, not one named after this getter or its field.
	 */
	public TextView getPoint_text() {
		if (point_text == null) {
			point_text = (TextView) view.findViewById(R.id.song_point_text);
		}
		return point_text;
	}

	public ImageButton getSong_add_cart() {
		if (song_add_cart == null) {
			song_add_cart = (ImageButton) view.findViewById(R.id.song_add_cart);
		}
		return song_add_cart;
	}
	
}
