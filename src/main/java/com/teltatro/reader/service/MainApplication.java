/*
 * Application subclass that constructs a BookContentProvider once at startup and holds an isSearch
 * flag, false until setSearch changes it.
 */
package com.teltatro.reader.service;

import android.app.Application;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.reader.sqlite.BookContentProvider;

public class MainApplication extends Application
{
	ImageView imageview;
	TextView textview;
	private boolean isSearch = false;

	@Override
	public void onCreate()
	{
		super.onCreate();
		new BookContentProvider();
	}
	
	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
	}

	public boolean isSearch() {
		return isSearch;
	}

	public void setSearch(boolean isSearch) {
		this.isSearch = isSearch;
	}
	
}
