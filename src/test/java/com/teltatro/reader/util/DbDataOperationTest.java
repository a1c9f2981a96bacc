/*
 * Robolectric tests that call DbDataOperation's static methods with the application's
 * ContentResolver, so each call goes through the provider registered in the manifest and the
 * database under the test storage folder. TestMainApplication empties that folder when the
 * application is created, so the database starts out new. The tests check book_info insert, list,
 * find, update and delete; cached book lists per list type with their finished flag; the seeded
 * cache-time rows; reading settings; the upgrade of a version 1 database file; and BookUtil's
 * network, name and size helpers.
 */
package com.teltatro.reader.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.teltatro.reader.TestSupport;
import com.teltatro.reader.bean.Book;
import com.teltatro.reader.bean.BookReadSetting;
import com.teltatro.reader.service.TestMainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Every DbDataOperation call through the provider the manifest registers. */
@RunWith(RobolectricTestRunner.class)
public class DbDataOperationTest {
	/**
	 * Used by every call below, so all reads and writes go through the provider.
	 */
	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	@Test
	public void bookInfoInsertListFindUpdateDelete() {
		DbDataOperation.insertToBookInfo(resolver, 11, "剑影寒江", "青山客", "bookbao/Txt/11.txt",
				"bookbao/pic/11.jpg", "2026-01-01 08:00:00", "2026-01-01 08:00:00", "2.0", "0.0%");
		DbDataOperation.insertToBookInfo(resolver, 12, "雪夜刀声", "青山客", "bookbao/Txt/12.txt",
				"bookbao/pic/12.jpg", "2026-01-02 08:00:00", "2026-01-02 08:00:00", "1.0", "0.0%");
		ArrayList<Book> shelf = DbDataOperation.getBookInfo(resolver);
		assertEquals(2, shelf.size());
		// Book 12, inserted second, is listed first.
		assertEquals(12, shelf.get(0).getBookId());
		assertEquals("bookbao/Txt/11.txt", shelf.get(1).getBook_txt_Path());

		ContentValues values = new ContentValues();
		values.put(DbTags.FIELD_BOOK_PROGRESS, "37.5%");
		values.put(DbTags.FIELD_BOOK_BEGIN_POSITION, 750);
		// The update is a plain ContentValues write whose where clause selects book 11 by its id.
		DbDataOperation.updateValuesToTable(resolver, Uri.parse(DbTags.URI_TABLE_BOOK_INFO), values,
				DbTags.FIELD_BOOK_ID + "=?", new String[] { "11" });
		// getoneBookInfo returns a list, empty when no row has that id.
		Book one = DbDataOperation.getoneBookInfo(resolver, 11).get(0);
		assertEquals("剑影寒江", one.getBookName());
		assertEquals("37.5%", one.getBookProgress());
		assertEquals(750, one.getBookBeginPosition());

		// Deleting book 11 leaves book 12 alone on the shelf.
		DbDataOperation.deleteBook(resolver, 11);
		assertTrue(DbDataOperation.getoneBookInfo(resolver, 11).isEmpty());
		assertEquals(1, DbDataOperation.getBookInfo(resolver).size());
	}

	@Test
	public void bookListCacheByTypeWithTheFinishedRule() {
		// The "1" or "0" before the type name is the finished flag, read back as isFinished true
		// or false.
		DbDataOperation.insertToBookList(resolver, 1, "剑影寒江", "青山客", "http://x/1.txt",
				"http://x/1.png", "2", "<p>简介</p>", "1", "武侠小说", "wuxiaList");
		DbDataOperation.insertToBookList(resolver, 2, "雪夜刀声", "青山客", "http://x/2.txt",
				"http://x/2.png", "1", "<p>简介</p>", "0", "武侠小说", "wuxiaList");
		DbDataOperation.insertToBookList(resolver, 3, "星海归舟", "苏砚秋", "http://x/3.txt",
				"http://x/3.png", "1", "<p>简介</p>", "1", "玄幻小说", "xuanhuanList");
		ArrayList<Book> wuxia = DbDataOperation.getBookList(resolver, "wuxiaList");
		assertEquals(2, wuxia.size());
		assertTrue(wuxia.get(0).isFinished());
		assertFalse(wuxia.get(1).isFinished());
		// The txt path holds the download URL the row was cached with.
		assertEquals("http://x/2.txt", wuxia.get(1).getBook_txt_Path());

		// Only the rows of that list type are removed; xuanhuanList keeps its book.
		DbDataOperation.deleteBookList(resolver, "wuxiaList");
		assertTrue(DbDataOperation.getBookList(resolver, "wuxiaList").isEmpty());
		assertEquals(1, DbDataOperation.getBookList(resolver, "xuanhuanList").size());
	}

	@Test
	public void cacheTimesAreSeededAndUpdated() {
		// Each of these fifteen list types has a seeded cache-time row from the database's
		// creation.
		String[] types = { "homelist", "qingchunList", "yanqingList", "chuanyueList", "wuxiaList",
				"xuanhuanList", "wenxueList", "xuanyiList", "dushiList", "lishiList", "jingguanList",
				"TopList", "HitsList", "NewList", "IndexList" };
		for (String type : types) {
			assertEquals(type, DbDataOperation.getBookListCacheTime(resolver, type).get(0).getCachetypename());
		}
		// An unknown type has no row, so the result is empty rather than null.
		assertTrue(DbDataOperation.getBookListCacheTime(resolver, "none").isEmpty());
		DbDataOperation.updateBookListCacheTime(resolver, "TopList", "2026-12-16 10:00:00");
		assertEquals("2026-12-16 10:00:00",
				DbDataOperation.getBookListCacheTime(resolver, "TopList").get(0).getCachetime());
	}

	@Test
	public void readSettingInsertedAndReadBack() {
		// Stores a setting for book 1 with font size 32, background style "3" and six more integer
		// fields.
		DbDataOperation.insertToBookreadsetting(resolver, 1, 32, "3", 1, 2, 3, 4, 5, 6);
		ArrayList<BookReadSetting> settings = DbDataOperation.getBookreadsetting(resolver, "1");
		assertEquals(1, settings.size());
		assertEquals(32, settings.get(0).getBookFontsize());
		assertEquals("3", settings.get(0).getBookBgStyle());
		// Settings are kept per book, so book 2 has none.
		assertTrue(DbDataOperation.getBookreadsetting(resolver, "2").isEmpty());
	}

	@Test
	public void versionOneDatabaseIsUpgraded() {
		// The file is written where the provider will open it, before any call has opened the
		// database.
		File dir = new File(TestMainApplication.SDCARD, "bookbao");
		dir.mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(new File(dir, "ebook.db"), null);
		old.execSQL("CREATE TABLE [book_info] ([book_id] INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "[book_httpbid] integer, [book_name] VARCHAR, [book_author] VARCHAR,"
				+ "[book_txt_path] VARCHAR, [book_add_time] VARCHAR, [book_open_time] VARCHAR,"
				+ "[book_pic_path] VARCHAR, [book_size] VARCHAR, [book_progress] VARCHAR,"
				+ "[book_begin_position] INTEGER NOT NULL DEFAULT (0))");
		// The version 1 layout lacks the cache-time table and has only two columns for reading
		// settings.
		old.execSQL("CREATE TABLE [book_read_setting] ([book_id] INTEGER, [book_fontsize] INTEGER)");
		old.execSQL("INSERT INTO book_info (book_httpbid, book_name) VALUES (7, '写字楼里的猫')");
		// Version 1 makes the provider's open run its upgrade path.
		old.setVersion(1);
		old.close();

		// The old row survives the upgrade; its id comes from AUTOINCREMENT.
		assertEquals("写字楼里的猫", DbDataOperation.getBookInfo(resolver).get(0).getBookName());
		// The upgrade adds the cache-time rows, IndexList among them.
		assertEquals(1, DbDataOperation.getBookListCacheTime(resolver, "IndexList").size());
		// Writing all ten setting values shows the upgraded settings table accepts the new
		// columns.
		DbDataOperation.insertToBookreadsetting(resolver, 1, 40, "0", 0, 0, 0, 0, 0, 0);
		assertEquals(40, DbDataOperation.getBookreadsetting(resolver, "1").get(0).getBookFontsize());
	}

	@Test
	public void bookUtilRules() throws Exception {
		TestSupport.setOnline(true);
		assertTrue(BookUtil.isNetworkAvailable(RuntimeEnvironment.getApplication()));
		TestSupport.setOnline(false);
		assertFalse(BookUtil.isNetworkAvailable(RuntimeEnvironment.getApplication()));

		ArrayList<Book> list = new ArrayList<Book>();
		Book book = new Book();
		book.setBookName("长安灯火");
		list.add(book);
		assertTrue(BookUtil.isExist(list, "长安灯火"));
		// Names must match in full; a prefix does not count.
		assertFalse(BookUtil.isExist(list, "长安"));

		File file = new File(TestMainApplication.SDCARD, "size.txt");
		FileOutputStream out = new FileOutputStream(file);
		// 2560 bytes is 2.5 × 1024, so the size reads "2.5".
		out.write(new byte[2560]);
		out.close();
		assertEquals("2.5", BookUtil.getBookSize(file.getPath()));
		// A missing file gives "0.0" rather than an error.
		assertEquals("0.0", BookUtil.getBookSize(file.getPath() + ".missing"));
	}
}
