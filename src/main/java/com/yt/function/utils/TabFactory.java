/*
 * Gives a TabHost its tab content: each tab view is a new EditText filled with the constructor's
 * text, whatever tag is requested.
 */
package com.yt.function.utils;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;

public class TabFactory implements TabHost.TabContentFactory {

	private Context con;
	private String name;

	public TabFactory(Context c, String text) {
		con = c;
		name = text;
	}

	@Override
	public View createTabContent(String arg0) {
		EditText et = new EditText(con);
		et.setText(name);
		return et;
	}

}
