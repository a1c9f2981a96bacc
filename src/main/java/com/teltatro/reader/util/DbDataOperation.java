/*
 * Wraps ContentResolver calls against the four tables whose URIs and column names DbTags defines:
 * book_info, book_List (rows keyed by a type name), book_BookListCacheTime and book_read_setting.
 * Readers query a table, walk the cursor row by row, copy each column through getFieldContent into
 * a bean, close the cursor and return the list. Writers build ContentValues and call insert,
 * update or delete. Every column is read as a string, so numeric fields go through
 * Integer.parseInt, and a row with a null or non-numeric value there makes the read throw
 * NumberFormatException.
 */
package com.teltatro.reader.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.teltatro.reader.bean.Book;
import com.teltatro.reader.bean.BookListCacheTime;
import com.teltatro.reader.bean.BookReadSetting;

import java.util.ArrayList;

/**
 * 数据库操作类
 * */
public class DbDataOperation {

	/**
	 * 查询全部book_info中数据
	 * 
	 * @param ContentResolver
	 * @return ArrayList<Book>
	 * */
	public static ArrayList<Book> getBookInfo(ContentResolver resolver) {

		ArrayList<Book> bookInfoList = new ArrayList<Book>();

		Uri mUri = Uri.parse(DbTags.URI_TABLE_BOOK_INFO);

		// A null selection returns every row; ordering by book_id descending puts the highest id
		// first.
		Cursor cursor = resolver.query(mUri, null, null, null,
				DbTags.FIELD_ID + " " + "desc");

		while (cursor.moveToNext()) {
			Book tempBook = new Book();

			// bookId is read from the book_httpbid column (FIELD_BOOK_ID), not from book_id
			// (FIELD_ID).
			tempBook.setBookId(Integer.parseInt(getFieldContent(cursor,
					DbTags.FIELD_BOOK_ID)));
			tempBook.setBookName(getFieldContent(cursor, DbTags.FIELD_BOOK_NAME));
			tempBook.setBookAuthor(getFieldContent(cursor,
					DbTags.FIELD_BOOK_AUTHOR));
			tempBook.setBook_txt_Path(getFieldContent(cursor,
					DbTags.FIELD_BOOK_TXT_PATH));
			tempBook.setBook_pic_Path(getFieldContent(cursor,
					DbTags.FIELD_BOOK_PIC_PATH));
			tempBook.setBookAddTime(getFieldContent(cursor,
					DbTags.FIELD_BOOK_ADD_TIME));
			tempBook.setBookOpenTime(getFieldContent(cursor,
					DbTags.FIELD_BOOK_OPEN_TIME));
			tempBook.setBookSize(getFieldContent(cursor, DbTags.FIELD_BOOK_SIZE));
			tempBook.setBookProgress(getFieldContent(cursor,
					DbTags.FIELD_BOOK_PROGRESS));
			// insertToBookInfo puts no value in book_begin_position, so this parse depends on
			// whatever else sets that column for the row.
			tempBook.setBookBeginPosition(Integer.parseInt(getFieldContent(
					cursor, DbTags.FIELD_BOOK_BEGIN_POSITION)));

			bookInfoList.add(tempBook);
		}
		cursor.close();
		// An empty list, never null, means no rows matched.
		return bookInfoList;
	}

	/**
	 * 获取某本书信息book_info中数据
	 * 
	 * @param ContentResolver
	 * @return ArrayList<Book>
	 * */
	public static ArrayList<Book> getoneBookInfo(ContentResolver resolver,
			int id) {

		ArrayList<Book> bookInfoList = new ArrayList<Book>();

		Uri mUri = Uri.parse(DbTags.URI_TABLE_BOOK_INFO);

		// Filters on book_httpbid, the column getBookInfo maps to bookId; the int becomes its
		// decimal text for the placeholder, e.g. 42 gives "42". Several rows can match, so a list
		// is returned.
		Cursor cursor = resolver.query(mUri, null, DbTags.FIELD_BOOK_ID + "=?",
				new String[] { id + "" }, DbTags.FIELD_ID + " " + "desc");

		while (cursor.moveToNext()) {
			Book tempBook = new Book();

			// The mapping repeats getBookInfo column for column; a change to one should be copied
			// to the other to keep both readers consistent.
			tempBook.setBookId(Integer.parseInt(getFieldContent(cursor,
					DbTags.FIELD_BOOK_ID)));
			tempBook.setBookName(getFieldContent(cursor, DbTags.FIELD_BOOK_NAME));
			tempBook.setBookAuthor(getFieldContent(cursor,
					DbTags.FIELD_BOOK_AUTHOR));
			tempBook.setBook_txt_Path(getFieldContent(cursor,
					DbTags.FIELD_BOOK_TXT_PATH));
			tempBook.setBook_pic_Path(getFieldContent(cursor,
					DbTags.FIELD_BOOK_PIC_PATH));
			tempBook.setBookAddTime(getFieldContent(cursor,
					DbTags.FIELD_BOOK_ADD_TIME));
			tempBook.setBookOpenTime(getFieldContent(cursor,
					DbTags.FIELD_BOOK_OPEN_TIME));
			tempBook.setBookSize(getFieldContent(cursor, DbTags.FIELD_BOOK_SIZE));
			tempBook.setBookProgress(getFieldContent(cursor,
					DbTags.FIELD_BOOK_PROGRESS));
			tempBook.setBookBeginPosition(Integer.parseInt(getFieldContent(
					cursor, DbTags.FIELD_BOOK_BEGIN_POSITION)));

			bookInfoList.add(tempBook);
		}
		cursor.close();
		return bookInfoList;
	}

	/**
	 * 插入数据到book_info数据表中
	 * 
	 * @param ContentResolver
	 * @return none
	 * */
	public static void insertToBookInfo(ContentResolver resolver, int bookID,
			String bookName, String bookAuthor, String book_txt_Path,
			String book_pic_Path, String bookAddTime, String bookOpenTime,
			String bookSize, String bookProgress) {

		ContentValues values = new ContentValues();
		// bookID goes into book_httpbid, which the readers return as bookId; book_id itself is not
		// set here.
		values.put(DbTags.FIELD_BOOK_ID, bookID);
		values.put(DbTags.FIELD_BOOK_NAME, bookName);
		values.put(DbTags.FIELD_BOOK_AUTHOR, bookAuthor);
		values.put(DbTags.FIELD_BOOK_TXT_PATH, book_txt_Path);
		values.put(DbTags.FIELD_BOOK_PIC_PATH, book_pic_Path);
		values.put(DbTags.FIELD_BOOK_ADD_TIME, bookAddTime);
		values.put(DbTags.FIELD_BOOK_OPEN_TIME, bookOpenTime);
		values.put(DbTags.FIELD_BOOK_SIZE, bookSize);
		values.put(DbTags.FIELD_BOOK_PROGRESS, bookProgress);
		// Each call inserts a new row; nothing here checks for an existing row with the same
		// bookID.
		resolver.insert(Uri.parse(DbTags.URI_TABLE_BOOK_INFO), values);

	}

	/**
	 * 更新数据到指定数据表中
	 * 
	 * @param ContentResolver
	 * @param Uri
	 * @param ContentValues
	 * @param String
	 * */
	public static void updateValuesToTable(ContentResolver contentResolver,
			Uri contentURI, ContentValues contentValues, String selection,
			String[] selectionArgs) {

		// The caller supplies the target URI, the columns to set and the where clause; the updated
		// row count is dropped.
		contentResolver.update(contentURI, contentValues, selection,
				selectionArgs);
	}

	/**
	 * 读取当前行指定字段的字符串值
	 * 
	 * @param cursor
	 * @param fieldName
	 * @return
	 */
	public static String getFieldContent(Cursor cursor, String fieldName) {
		// Columns are looked up by name on every call, so the readers, which pass a null
		// projection to get all columns, do not depend on column order.
		Integer columnIndex = cursor.getColumnIndex(fieldName);
		return cursor.getString(columnIndex);
	}

	/**
	 * 删除数据库中book_info中数据
	 * 
	 * @param ContentResolver
	 * @return none
	 * */
	public static void deleteBook(ContentResolver resolver, int bookId) {

		// Removes every book_info row whose book_httpbid equals bookId as decimal text.
		resolver.delete(Uri.parse(DbTags.URI_TABLE_BOOK_INFO),
				DbTags.FIELD_BOOK_ID + "=?", new String[] { bookId + "" });

	}

	/**
	 * 按类型查询book_List中数据
	 * 
	 * @param ContentResolver
	 * @return ArrayList<Book>
	 * */
	public static ArrayList<Book> getBookList(ContentResolver resolver,
			String TypeName) {

		ArrayList<Book> bookList = new ArrayList<Book>();

		Uri mUri = Uri.parse(DbTags.URI_TABLE_BOOK_LIST);

		// Only rows whose book_typename equals TypeName; no sort order is given, so the order is
		// left to the provider.
		Cursor cursor = resolver.query(mUri, null, DbTags.FIELD_BOOK_TYPENAME
				+ "=?", new String[] { TypeName }, null);
		while (cursor.moveToNext()) {
			Book tempBook = new Book();

			// In book_List the id lives in book_id (FIELD_ID), unlike book_info, where bookId
			// comes from book_httpbid.
			tempBook.setBookId(Integer.parseInt(getFieldContent(cursor,
					DbTags.FIELD_ID)));

			tempBook.setBookName(getFieldContent(cursor, DbTags.FIELD_BOOK_NAME));
			tempBook.setBookAuthor(getFieldContent(cursor,
					DbTags.FIELD_BOOK_AUTHOR));
			tempBook.setBook_pic_Path(getFieldContent(cursor,
					DbTags.FIELD_BOOK_IMG));
			tempBook.setBookType(getFieldContent(cursor,
					DbTags.FIELD_BOOK_CLASSNAME));
			tempBook.setBookSize(getFieldContent(cursor,
					DbTags.FIELD_BOOK_FILESIZE));
			// Only the exact string "1" marks the book finished; "0", null or any other text gives
			// false.
			if ("1".equals(getFieldContent(cursor, DbTags.FIELD_BOOK_ISINDEX))) {
				tempBook.setFinished(true);
			} else {
				tempBook.setFinished(false);
			}
			tempBook.setBookContent(getFieldContent(cursor,
					DbTags.FIELD_BOOK_CONTENT));
			// book_FilePath and book_Img fill the same Book fields that book_txt_path and
			// book_pic_path fill in the book_info readers.
			tempBook.setBook_txt_Path(getFieldContent(cursor,
					DbTags.FIELD_BOOK_FILEPATH));

			bookList.add(tempBook);
		}
		cursor.close();
		return bookList;
	}

	/**
	 * 插入数据到book_List数据表中
	 * 
	 * @param ContentResolver
	 * @return none
	 * */
	public static void insertToBookList(ContentResolver resolver, int bookID,
			String bookName, String bookAuthor, String book_txt_Path,
			String book_pic_Path, String bookSize, String bookContent,
			String bookindex, String Classname, String TypeName) {

		ContentValues values = new ContentValues();
		// Here bookID fills book_id, the column getBookList reads back as bookId.
		values.put(DbTags.FIELD_ID, bookID);
		values.put(DbTags.FIELD_BOOK_NAME, bookName);
		values.put(DbTags.FIELD_BOOK_AUTHOR, bookAuthor);
		values.put(DbTags.FIELD_BOOK_FILEPATH, book_txt_Path);
		values.put(DbTags.FIELD_BOOK_IMG, book_pic_Path);
		values.put(DbTags.FIELD_BOOK_CONTENT, bookContent);
		// bookindex is stored as given; getBookList treats only "1" as finished.
		values.put(DbTags.FIELD_BOOK_ISINDEX, bookindex);
		values.put(DbTags.FIELD_BOOK_FILESIZE, bookSize);
		values.put(DbTags.FIELD_BOOK_CLASSNAME, Classname);
		// TypeName fills book_typename, the key getBookList and deleteBookList filter on.
		values.put(DbTags.FIELD_BOOK_TYPENAME, TypeName);
		resolver.insert(Uri.parse(DbTags.URI_TABLE_BOOK_LIST), values);

	}

	/**
	 * 删除数据库中book_List中数据
	 * 
	 * @param ContentResolver
	 * @return none
	 * */
	public static void deleteBookList(ContentResolver resolver, String TypeName) {

		// Removes every book_List row of this type and leaves other types; appending "" turns a
		// null TypeName into the text "null".
		resolver.delete(Uri.parse(DbTags.URI_TABLE_BOOK_LIST),
				DbTags.FIELD_BOOK_TYPENAME + "=?", new String[] { TypeName
						+ "" });

	}

	/**
	 * 获取书籍列表缓存时间
	 * 
	 * @param ContentResolver
	 * @return ArrayList<BookListCacheTime>
	 * */
	public static ArrayList<BookListCacheTime> getBookListCacheTime(
			ContentResolver resolver, String TypeName) {

		ArrayList<BookListCacheTime> bookCacheTimeList = new ArrayList<BookListCacheTime>();

		Uri mUri = Uri.parse(DbTags.URI_TABLE_BOOK_BOOKLISTCHETIME);

		// One entry per matching row, so the list is empty when the type has no cache-time row.
		Cursor cursor = resolver.query(mUri, null, DbTags.FIELD_CACHE_TYPENAME
				+ "=?", new String[] { TypeName }, null);
		while (cursor.moveToNext()) {
			BookListCacheTime CacheTime = new BookListCacheTime();

			CacheTime.setCachetypename(getFieldContent(cursor,
					DbTags.FIELD_CACHE_TYPENAME));
			CacheTime
					.setCachetime(getFieldContent(cursor, DbTags.FIELD_CACHE_TIME));

			bookCacheTimeList.add(CacheTime);
		}
		cursor.close();
		return bookCacheTimeList;
	}

	/**
	 * 更新数据到book_BookListCacheTime数据表中
	 * 
	 * @param ContentResolver
	 * @param TypeName
	 * @param Time
	 * */
	public static void updateBookListCacheTime(ContentResolver resolver,
			String TypeName, String Time) {

		ContentValues values = new ContentValues();
		// Only Cache_time is set, on rows whose Cache_typename equals TypeName; this class has no
		// insert for the cache-time table.
		values.put(DbTags.FIELD_CACHE_TIME, Time);

		resolver.update(Uri.parse(DbTags.URI_TABLE_BOOK_BOOKLISTCHETIME),
				values, DbTags.FIELD_CACHE_TYPENAME + "=?",
				new String[] { TypeName + "" });
	}

	/**
	 * 插入数据到book_read_setting数据表中
	 * 
	 * @param ContentResolver
	 * @return none
	 * */
	public static void insertToBookreadsetting(ContentResolver resolver,
			int bookID, int book_fontsize, String book_bg_style,
			int book_font_r, int book_font_g, int book_font_b, int book_bg_r,
			int book_bg_g, int book_bg_b) {

		ContentValues values = new ContentValues();
		// Keyed by book_id (FIELD_ID), the column getBookreadsetting filters on; each colour
		// channel goes in as its own int.
		values.put(DbTags.FIELD_ID, bookID);
		values.put(DbTags.FIELD_BOOK_FONTSIZE, book_fontsize);
		values.put(DbTags.FIELD_BOOK_BG_STYLE, book_bg_style);
		values.put(DbTags.FIELD_BOOK_FONT_R, book_font_r);
		values.put(DbTags.FIELD_BOOK_FONT_G, book_font_g);
		values.put(DbTags.FIELD_BOOK_FONT_B, book_font_b);
		values.put(DbTags.FIELD_BOOK_BG_R, book_bg_r);
		values.put(DbTags.FIELD_BOOK_BG_G, book_bg_g);
		values.put(DbTags.FIELD_BOOK_BG_B, book_bg_b);

		resolver.insert(
				Uri.parse(DbTags.URI_TABLE_BOOK_READ_SETTING), values);

	}

	/**
	 * 更新数据到book_read_setting数据表中
	 * 
	 * @param ContentResolver
	 * @param Uri
	 * @param ContentValues
	 * @param String
	 * */
	public static void updateBookreadsetting(ContentResolver contentResolver,
			Uri contentURI, ContentValues contentValues, String selection,
			String[] selectionArgs) {

		// Forwards to ContentResolver.update exactly as updateValuesToTable does.
		contentResolver.update(contentURI, contentValues, selection,
				selectionArgs);
	}

	/**
	 * 获取书的阅读设置信息
	 * 
	 * @param ContentResolver
	 * @return ArrayList<BookReadSetting>
	 * */
	public static ArrayList<BookReadSetting> getBookreadsetting(
			ContentResolver resolver, String id) {

		ArrayList<BookReadSetting> bookReadSetting = new ArrayList<BookReadSetting>();

		Uri mUri = Uri.parse(DbTags.URI_TABLE_BOOK_READ_SETTING);

		// id is text compared against book_id, so pass the decimal form of the int given to
		// insertToBookreadsetting, e.g. "7".
		Cursor cursor = resolver.query(mUri, null, DbTags.FIELD_ID + "=?",
				new String[] { id }, null);
		while (cursor.moveToNext()) {
			BookReadSetting ReadSetting = new BookReadSetting();

			ReadSetting
					.setBookId(Integer.parseInt(getFieldContent(cursor,
							DbTags.FIELD_ID)));

			// Font size and all six colour channels are parsed from text, so one null or
			// non-numeric value makes the whole call throw.
			ReadSetting.setBookFontsize(Integer.parseInt(getFieldContent(
					cursor, DbTags.FIELD_BOOK_FONTSIZE)));
			ReadSetting.setBookBgStyle(getFieldContent(cursor,
					DbTags.FIELD_BOOK_BG_STYLE));
			ReadSetting.setBookFontR(Integer.parseInt(getFieldContent(cursor,
					DbTags.FIELD_BOOK_FONT_R)));
			ReadSetting.setBookFontG(Integer.parseInt(getFieldContent(cursor,
					DbTags.FIELD_BOOK_FONT_G)));
			ReadSetting.setBookFontB(Integer.parseInt(getFieldContent(cursor,
					DbTags.FIELD_BOOK_FONT_B)));
			ReadSetting.setBookBgR(Integer.parseInt(getFieldContent(cursor,
					DbTags.FIELD_BOOK_BG_R)));
			ReadSetting.setBookBgG(Integer.parseInt(getFieldContent(cursor,
					DbTags.FIELD_BOOK_BG_G)));
			ReadSetting.setBookBgB(Integer.parseInt(getFieldContent(cursor,
					DbTags.FIELD_BOOK_BG_B)));

			bookReadSetting.add(ReadSetting);
		}
		cursor.close();
		return bookReadSetting;
	}
}
