/*
 * Binds each Book in the shared list to a book_list_item row, reusing recycled rows through the
 * ViewCache stored as the view's tag. Covers come from the covers map when present. Otherwise the
 * row shows the default cover while a CoverTask fetches the image over HTTP off the main thread.
 * The task's onPostExecute runs on the main thread, where it fills the map and finds the row again
 * by its URL tag through listView.
 */
package com.teltatro.reader.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.teltatro.reader.R;
import com.teltatro.reader.bean.Book;
import com.teltatro.reader.bean.ViewCache;
import com.teltatro.reader.fragment.HttpDownLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of the server's book lists. It reads the list it was given, so callers add pages to that
 * list and call notifyDataSetChanged.
 */
public class BookListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Book> bookList;
	/**
	 * Searched by tag when a cover arrives, so it must be the list this adapter fills.
	 */
	private ListView listView;
	/** Covers already fetched, by URL, so rebinding a row does not fetch again. */
	private HashMap<String, Bitmap> covers = new HashMap<String, Bitmap>();

	public BookListAdapter(Context context, ArrayList<Book> bookList, ListView listView) {
		this.context = context;
		this.bookList = bookList;
		this.listView = listView;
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
		ViewCache cache;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.book_list_item, parent, false);
			cache = new ViewCache(convertView);
			convertView.setTag(cache);
		} else {
			cache = (ViewCache) convertView.getTag();
		}
		Book book = bookList.get(position);
		cache.getnameTv().setText(book.getBookName());
		cache.getauthorTv().setText(book.getBookAuthor());
		cache.gettypeTv().setText(book.getBookType());
		// The size string gets a "k" suffix, so "120" shows as "120k".
		cache.getsizeTv().setText(book.getBookSize() + "k");
		// GONE rather than INVISIBLE, so the marker takes no space on unfinished books.
		cache.getisFinishedll().setVisibility(book.isFinished() ? View.VISIBLE : View.GONE);

		String url = book.getBook_pic_Path();
		ImageView coverIv = cache.getcoverIv();
		// The URL as tag lets the fetched cover find this row, if it still shows this book.
		coverIv.setTag(url);
		Bitmap cover = covers.get(url);
		if (cover != null) {
			coverIv.setImageBitmap(cover);
		} else {
			coverIv.setImageResource(R.drawable.default_book_cover);
			// Each miss starts a task, so a row rebound before its cover arrives starts another
			// fetch for the same URL.
			new CoverTask().execute(url);
		}
		return convertView;
	}

	/**
	 * Downloads one cover in doInBackground and hands the bitmap to onPostExecute on the main
	 * thread.
	 */
	class CoverTask extends AsyncTask<String, Object, Bitmap> {
		private String url;

		@Override
		protected Bitmap doInBackground(String... params) {
			// Kept in a field so onPostExecute can key the map and the tag lookup with the same
			// URL.
			url = params[0];
			InputStream in = new HttpDownLoader().getInputStreamFormUrl(url);
			if (in == null) {
				return null;
			}
			// decodeStream yields null when the bytes are not an image, which onPostExecute treats
			// like a failed download.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			try {
				in.close();
			} catch (IOException e) {
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// After a failure nothing is cached, so the placeholder stays and the next bind of
			// that row tries again.
			if (bitmap == null) {
				return;
			}
			covers.put(url, bitmap);
			// Null when no row on screen still carries this URL, for example after scrolling away;
			// the map still keeps the bitmap for the next bind.
			ImageView coverIv = (ImageView) listView.findViewWithTag(url);
			if (coverIv != null) {
				coverIv.setImageBitmap(bitmap);
			}
		}
	}
}
