/*
 * Base adapter for the outer, date-grouped lists. A subclass only says how to read a group's date
 * and which ListAdapter shows that group's rows. getView reuses one item_outer_date view per
 * recycled row and caches its date TextView and MyListView in a ViewHolder tag. It then rebinds
 * both for the group at that position. RowAdapter supplies count, item and id over a plain list,
 * so the inner adapters only write getView.
 */
package com.yt.function.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.yt.function.view.MyListView;
import com.yt.ustudy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 按日期分组的列表：每组显示日期，组里的各行由子类给的里层列表显示在MyListView里。
 */
public abstract class OuterAdapter<T> extends BaseAdapter {

	protected Context context;

	protected LayoutInflater inflater; // 布局填充器

	/**
	 * Starts empty so getCount is 0 before setDataSource is called. A null list passed later makes
	 * getCount throw.
	 */
	private List<T> dataSource = new ArrayList<T>(); // 按日期分好的组

	public OuterAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the caller's list itself, not a copy, and does not call notifyDataSetChanged, so the
	 * caller must trigger the refresh.
	 */
	public void setDataSource(List<T> dataSource) {
		this.dataSource = dataSource;
	}

	/**
	 * 组的日期
	 */
	protected abstract String getDate(T item);

	/**
	 * 显示这一天各行的里层列表
	 */
	protected abstract ListAdapter getInnerAdapter(T item);

	@Override
	public int getCount() {
		return dataSource.size();
	}

	@Override
	public T getItem(int position) {
		return dataSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not follow an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with no parent view group.
			convertView = inflater.inflate(R.layout.item_outer_date, null);
			holder = new ViewHolder();
			holder.date = (TextView) convertView.findViewById(R.id.outer_date);
			holder.list = (MyListView) convertView.findViewById(R.id.outer_list);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		T item = dataSource.get(position);
		holder.date.setText(getDate(item));
		// 这一天的各行交给里层的列表
		holder.list.setAdapter(getInnerAdapter(item));
		return convertView;
	}

	class ViewHolder {
		TextView date; // 日期
		MyListView list; // 这一天的行
	}

	/**
	 * 里层列表：一天里的各行
	 */
	abstract static class RowAdapter<B> extends BaseAdapter {

		protected List<B> data;

		/**
		 * data must not be null, because getCount calls size on it.
		 */
		RowAdapter(List<B> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public B getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}

}
