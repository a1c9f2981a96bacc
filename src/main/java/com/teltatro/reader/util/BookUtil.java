package com.teltatro.reader.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.teltatro.reader.bean.Book;

import java.io.File;
import java.util.ArrayList;

/**
 * 书籍工具类：网络状态、书架查找、文件大小
 * */
public class BookUtil {

	/**
	 * True when the active network is connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * True when a book of that name is in the list.
	 */
	public static boolean isExist(ArrayList<Book> list, String bookName) {
		for (Book book : list) {
			if (book.getBookName().equals(bookName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The file's size as text in kilobytes, e.g. "12.5"; "0.0" for a missing file.
	 */
	public static String getBookSize(String path) {
		return String.format("%.1f", new File(path).length() / 1024.0);
	}
}
