/*
 * Serves one page of the shelf grid. The constructor cuts that page's window out of the full list,
 * and getView renders each book as a single TextView whose top drawable is the cover. Covers are
 * decoded from external storage on every bind, with no caching.
 */
package com.teltatro.reader.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltatro.reader.R;
import com.teltatro.reader.bean.Book;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One shelf page: the nine books of the given page (from 0) out of the whole list, each cell the
 * book's name under its cover.
 */
public class BookshelfAdapter extends BaseAdapter {
	private static final int PAGE_SIZE = 9;
	private Context context;
	private List<Book> bookList;

	public BookshelfAdapter(Context context, ArrayList<Book> bookList, int page) {
		this.context = context;
		int start = page * PAGE_SIZE;
		// subList is a view of the caller's list, so that list must not change structurally while
		// this adapter is in use. Example: page 2 of 20 books gives start 18 and end min(27, 20) =
		// 20, so the page shows books 18 and 19; a start past the list's size makes subList throw.
		this.bookList = bookList.subList(start, Math.min(start + PAGE_SIZE, bookList.size()));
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
		// The recycled cell is cast straight to TextView, so bookshelf_gridview_item's root must
		// be a TextView.
		TextView nameTv = (TextView) convertView;
		if (nameTv == null) {
			nameTv = (TextView) LayoutInflater.from(context).inflate(
					R.layout.bookshelf_gridview_item, parent, false);
		}
		Book book = bookList.get(position);
		nameTv.setText(book.getBookName());
		// The downloaded cover, relative to external storage; the placeholder when it is missing.
		File pic = new File(Environment.getExternalStorageDirectory() + "/" + book.getBook_pic_Path());
		// Decoded at full size on the main thread each time the cell is bound.
		Drawable cover = pic.isFile()
				? new BitmapDrawable(context.getResources(), BitmapFactory.decodeFile(pic.getPath()))
				: context.getResources().getDrawable(R.drawable.default_book_cover);
		// Places the cover above the name, sized to the drawable's own bounds.
		nameTv.setCompoundDrawablesWithIntrinsicBounds(null, cover, null, null);
		return nameTv;
	}
}
