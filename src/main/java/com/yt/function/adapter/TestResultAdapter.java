/*
 * Supplies list rows for test-paper results, using a layout the caller chooses: each row shows a
 * result's title and, in red, its score followed by 分. Child views are looked up once per new row
 * and cached in a ViewHolder stored as the view's tag, so a recycled row only has its text
 * rebound.
 */
package com.yt.function.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yt.function.form.TestPaperResultBean;
import com.yt.ustudy.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TestResultAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private List<TestPaperResultBean> data;
	private int layoutId;

	
	public TestResultAdapter(Context context, int layoutId) {
		super();
		this.layoutId = layoutId;
		this.inflater = LayoutInflater.from(context);	
		// Starts with an empty list so getCount returns 0 until setData is called.
		this.data = new ArrayList<TestPaperResultBean>();
	}

	
	/**
	 * Keeps the caller's list by reference, so it must not be null because getCount calls size on
	 * it. Nothing here calls notifyDataSetChanged, so a visible list refreshes only when the
	 * caller triggers it.
	 */
	public void setData(List<TestPaperResultBean> data) {
		this.data = data;
	}

	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public TestPaperResultBean getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder = null;
		
		// Views are inflated only when no recycled view is given. Otherwise the holder in the tag
		// is reused, which works only because each view passed back was built here.
		if (convertView == null) {
			convertView = inflater.inflate(layoutId, null);
			vHolder = new ViewHolder();
			vHolder.picImage = (ImageView) convertView.findViewById(R.id.test_pic);
			vHolder.title = (TextView) convertView.findViewById(R.id.test_title);
			vHolder.state = (TextView) convertView.findViewById(R.id.test_desc);
			convertView.setTag(vHolder);
		}
		else
		{
		    vHolder = (ViewHolder) convertView.getTag();
		}
		
		TestPaperResultBean testResult = data.get(position);
		vHolder.title.setText(testResult.getTitle());	
		vHolder.state.setTextColor(Color.RED);
		// The score is joined as text, so a score of 85 shows as "85分".
		vHolder.state.setText(testResult.getScore()+"分");
		
		return convertView;
	}
	
	class ViewHolder implements Serializable{		
		private static final long serialVersionUID = 5937209239029487809L;
		ImageView picImage;
		TextView title;
		TextView state;
	}

}
