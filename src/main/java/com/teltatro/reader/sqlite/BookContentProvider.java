/*
 * Forwards each ContentProvider call to SQLite with no URI matching. The helper is built in
 * onCreate, and each call then asks it for a readable or writable database.
 */
package com.teltatro.reader.sqlite;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.teltatro.reader.util.DbTags;

/**
 * Serves the reader's tables at DbTags.DB_PROVIDER + "/" + table; the table is the URI's last
 * segment, and columns, selection, arguments and order pass through to SQLite.
 */
public class BookContentProvider extends ContentProvider
{
	/**
	 * Passed to BookOpenHelper as the schema version.
	 */
	private static final int DB_VERSION = 2;
	private BookOpenHelper helper;

	@Override
	public boolean onCreate()
	{
		helper = new BookOpenHelper(getContext(), DbTags.DB_NAME, null, DB_VERSION);
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder)
	{
		// No grouping or having clause is ever applied.
		return helper.getReadableDatabase().query(uri.getLastPathSegment(), projection, selection,
				selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		// For a URI ending in "book_info" and new row 5, the result ends in "book_info/5".
		// SQLiteDatabase.insert returns -1 on failure, which then becomes the appended id.
		long rowId = helper.getWritableDatabase().insert(uri.getLastPathSegment(), null, values);
		return ContentUris.withAppendedId(uri, rowId);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return helper.getWritableDatabase().update(uri.getLastPathSegment(), values, selection,
				selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return helper.getWritableDatabase().delete(uri.getLastPathSegment(), selection,
				selectionArgs);
	}

	@Override
	public String getType(Uri uri)
	{
		// URIs given to these methods must end in the table name. The URI that insert returns ends
		// in the row id, and here would give "vnd.android.cursor.dir/5".
		return "vnd.android.cursor.dir/" + uri.getLastPathSegment();
	}
}
