package com.teltatro.reader.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.teltatro.reader.bean.Book;

import java.util.ArrayList;

public class BookListAdapter extends BaseAdapter {
	private ArrayList<Book> bookList;

	public BookListAdapter(Context context, ArrayList<Book> bookList, ListView listView) {
		this.bookList = bookList;
	}

	public int getCount() {
		return bookList.size();
	}

	public Object getItem(int position) {
		return bookList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
}
