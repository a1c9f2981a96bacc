/*
 * Creates and upgrades the reader's SQLite database, stored as ebook.db in a bookbao folder on
 * external storage instead of the app's private database folder. onCreate builds four tables:
 * opened books, per-book reading settings, cached book lists by category, and a cache-time table
 * that gets one seed row per list name. onUpgrade recreates the settings table and adds the two
 * list-cache tables with the same seed rows.
 */
package com.teltatro.reader.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

public class BookOpenHelper extends SQLiteOpenHelper
{
	/**
	 * Computed once at class load from the external storage root; for example, a root of /sdcard
	 * gives /sdcard/bookbao/. Passing this absolute path as the name makes SQLiteOpenHelper open
	 * the file there.
	 */
	final static String DATABASE_PATH = Environment.getExternalStorageDirectory() + "/bookbao/";
	private static final String DB_NAME = "ebook.db"; //数据库名称

	/**
	 * The name argument is ignored; the file is always DATABASE_PATH + DB_NAME. The version passed
	 * in decides whether onCreate or onUpgrade runs on first open.
	 */
	public BookOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version)
	{
		super(context,DATABASE_PATH + DB_NAME, factory,version);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Every column except the id and book_begin_position is nullable, so a row can be inserted
		// with only some fields set.
		String createBookInfoSql = "CREATE TABLE [book_info] ("
				+ "[book_id] INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "[book_httpbid] integer,"
				+ "[book_name] VARCHAR,"
				+ "[book_author] VARCHAR, "
				+ "[book_txt_path] VARCHAR, "
				+ "[book_add_time] VARCHAR,"
				+ "[book_open_time] VARCHAR, "
				+ "[book_pic_path] VARCHAR, "
				+ "[book_size] VARCHAR, "
				+ "[book_progress] VARCHAR,"
				+ "[book_begin_position] INTEGER NOT NULL DEFAULT (0));";//章节阅读到第几历史，0为简介，1为第一章，以此类推
		
		// There is no key or unique constraint on book_id, so the schema allows more than one
		// settings row per book. Only book_fontsize must be given on insert; the colour and margin
		// columns default to 0.
		String createBookReadSettingSql = "CREATE TABLE [book_read_setting] ("//书籍阅读设置表
                + "[book_id] INTEGER, "//书籍ID
                + "[book_fontsize] INTEGER(2) NOT NULL,"//字体大小
                + "[book_bg_style] VARCHAR, "
                + "[book_font_r] INTEGER(3) NOT NULL DEFAULT (0),"//字体颜色R值
                + "[book_font_g] INTEGER(3) NOT NULL DEFAULT (0), "//字体颜色G值
                + "[book_font_b] INTEGER(3) NOT NULL DEFAULT (0), "//字体颜色B值
                + "[book_bg_r] INTEGER(3) NOT NULL DEFAULT (0), "//字体背景色R
                + "[book_bg_g] INTEGER(3) NOT NULL DEFAULT (0), "//字体背景色G
                + "[book_bg_b] INTEGER(3) NOT NULL DEFAULT (0), "//字体背景色B
                + "[book_margin_width] INTEGER(2) NOT NULL DEFAULT (0), "//页边距水平
                + "[book_margin_height] INTEGER(2) NOT NULL DEFAULT (0));";//页边距垂直

		// With no key, the same book can appear under several book_typename values, or twice under
		// one.
		String createBookList = "CREATE TABLE [book_List] ("//书籍列表，各种类型书籍列表
                + "[book_id] INTEGER,"//书籍网络ID
                + "[book_name] VARCHAR,"//书籍名称
                + "[book_author] VARCHAR, "//书籍作者
                + "[book_Img] VARCHAR,"//书籍图片
                + "[book_ClassName] VARCHAR, "//书籍分类名称
                + "[book_FileSize] VARCHAR,"//书籍文件大小
                + "[book_IsIndex] VARCHAR, "//书籍是否完结
                + "[book_Content] VARCHAR,"//书籍简介
                + "[book_FilePath] VARCHAR,"//书籍网络路径
                + "[book_typename] VARCHAR);";//书籍分类名称标识
		
		// Cache_time defaults to the local time of the insert, so each seeded row records when its
		// table was filled.
		String createBookListCacheTime = "CREATE TABLE [book_BookListCacheTime] ("//书籍列表缓存时间
               + "[_id] INTEGER PRIMARY KEY AUTOINCREMENT,"//ID
               + "[Cache_typename] VARCHAR," //书籍分类名
               + "[Cache_time] TIMESTAMP default (datetime('now','localtime')));";//书籍分类缓存时间（本地缓存时间）

		
		// The tables must exist before the seed inserts below, which target
		// book_BookListCacheTime.
		db.execSQL(createBookInfoSql);
		db.execSQL(createBookReadSettingSql);
		db.execSQL(createBookList);
		db.execSQL(createBookListCacheTime);
		/*************************缓存列表名称*****************************************/
		String insertHomeList = "insert into book_BookListCacheTime (Cache_typename) values ('homelist')";//首页轮播
		String insertqingchunList= "insert into book_BookListCacheTime (Cache_typename) values ('qingchunList')";//青春小说
		String insertyanqingList= "insert into book_BookListCacheTime (Cache_typename) values ('yanqingList')";//言情小说
		String insertchuanyueList= "insert into book_BookListCacheTime (Cache_typename) values ('chuanyueList')";//穿越小说
		String insertwuxiaList= "insert into book_BookListCacheTime (Cache_typename) values ('wuxiaList')";//武侠小说
		String insertxuanhuanList= "insert into book_BookListCacheTime (Cache_typename) values ('xuanhuanList')";//玄幻小说
		String insertwenxueList= "insert into book_BookListCacheTime (Cache_typename) values ('wenxueList')";//文学小说
		String insertxuanyiList= "insert into book_BookListCacheTime (Cache_typename) values ('xuanyiList')";//悬疑小说
		String insertdushiList= "insert into book_BookListCacheTime (Cache_typename) values ('dushiList')";//都市小说
		String insertlishiList= "insert into book_BookListCacheTime (Cache_typename) values ('lishiList')";//历史小说
		String insertjingguanList= "insert into book_BookListCacheTime (Cache_typename) values ('jingguanList')";// 精选小说
		String insertToplist= "insert into book_BookListCacheTime (Cache_typename) values ('TopList')";//排行榜
		String insertHitsList= "insert into book_BookListCacheTime (Cache_typename) values ('HitsList')";//最热小说
		String insertNewList= "insert into book_BookListCacheTime (Cache_typename) values ('NewList')";//最新小说
		String insertIndexList= "insert into book_BookListCacheTime (Cache_typename) values ('IndexList')";//完结小说
		
		// The inserts run in this order, so _id follows it: homelist gets 1 and IndexList gets 15.
		db.execSQL(insertHomeList);
		db.execSQL(insertqingchunList);
		db.execSQL(insertyanqingList);
		db.execSQL(insertchuanyueList);
		db.execSQL(insertwuxiaList);
		db.execSQL(insertxuanhuanList);
		db.execSQL(insertwenxueList);
		db.execSQL(insertxuanyiList);
		db.execSQL(insertdushiList);
		db.execSQL(insertlishiList);
		db.execSQL(insertjingguanList);
		db.execSQL(insertToplist);
		db.execSQL(insertHitsList);
		db.execSQL(insertNewList);
		db.execSQL(insertIndexList);
		
	}

	/**
	 * Only the exact step from version 1 to 2 is handled; any other oldVersion and newVersion pair
	 * leaves the schema untouched.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// 从一到二的数据库更新
		if (oldVersion == 1 && newVersion == 2)
		{
			String createBookList = "CREATE TABLE [book_List] ("//书籍列表，各种类型书籍列表
	                + "[book_id] INTEGER,"//书籍网络ID
	                + "[book_name] VARCHAR,"//书籍名称
	                + "[book_author] VARCHAR, "//书籍作者
	                + "[book_Img] VARCHAR,"//书籍图片
	                + "[book_ClassName] VARCHAR, "//书籍分类名称
	                + "[book_FileSize] VARCHAR,"//书籍文件大小
	                + "[book_IsIndex] VARCHAR, "//书籍是否完结
	                + "[book_Content] VARCHAR,"//书籍简介
	                + "[book_FilePath] VARCHAR,"//书籍网络路径
	                + "[book_typename] VARCHAR);";//书籍分类名称标识
			
			String createBookListCacheTime = "CREATE TABLE [book_BookListCacheTime] ("//书籍列表缓存时间
	               + "[_id] INTEGER PRIMARY KEY AUTOINCREMENT,"//ID
	               + "[Cache_typename] VARCHAR," //书籍分类名
	               + "[Cache_time] TIMESTAMP default (datetime('now','localtime')));";//书籍分类缓存时间（本地缓存时间）

			// Dropping the table discards all saved reading settings before it is recreated with
			// the version-2 columns; IF EXISTS lets this run whether or not the table is there.
			String dropBookSettingSql = "drop table if exists book_read_setting";
			db.execSQL(dropBookSettingSql);
			//添加新表
			String createBookReadSettingSql = "CREATE TABLE [book_read_setting] ("//书籍阅读设置表
	                + "[book_id] INTEGER, "//书籍ID
	                + "[book_fontsize] INTEGER(2) NOT NULL,"//字体大小
	                + "[book_bg_style] VARCHAR, "
	                + "[book_font_r] INTEGER(3) NOT NULL DEFAULT (0),"//字体颜色R值
	                + "[book_font_g] INTEGER(3) NOT NULL DEFAULT (0), "//字体颜色G值
	                + "[book_font_b] INTEGER(3) NOT NULL DEFAULT (0), "//字体颜色B值
	                + "[book_bg_r] INTEGER(3) NOT NULL DEFAULT (0), "//字体背景色R
	                + "[book_bg_g] INTEGER(3) NOT NULL DEFAULT (0), "//字体背景色G
	                + "[book_bg_b] INTEGER(3) NOT NULL DEFAULT (0), "//字体背景色B
	                + "[book_margin_width] INTEGER(2) NOT NULL DEFAULT (0), "//页边距水平
	                + "[book_margin_height] INTEGER(2) NOT NULL DEFAULT (0));";//页边距垂直
			db.execSQL(createBookReadSettingSql);
			
			// These two tables are created without IF NOT EXISTS, so this step expects a version-1
			// database that lacks them. If either table exists, execSQL throws and the whole
			// upgrade, which SQLiteOpenHelper runs in one transaction, is rolled back.
			db.execSQL(createBookList);
			db.execSQL(createBookListCacheTime);
			
			String insertHomeList = "insert into book_BookListCacheTime (Cache_typename) values ('homelist')";//首页轮播
			String insertqingchunList= "insert into book_BookListCacheTime (Cache_typename) values ('qingchunList')";//青春小说
			String insertyanqingList= "insert into book_BookListCacheTime (Cache_typename) values ('yanqingList')";//言情小说
			String insertchuanyueList= "insert into book_BookListCacheTime (Cache_typename) values ('chuanyueList')";//穿越小说
			String insertwuxiaList= "insert into book_BookListCacheTime (Cache_typename) values ('wuxiaList')";//武侠小说
			String insertxuanhuanList= "insert into book_BookListCacheTime (Cache_typename) values ('xuanhuanList')";//玄幻小说
			String insertwenxueList= "insert into book_BookListCacheTime (Cache_typename) values ('wenxueList')";//文学小说
			String insertxuanyiList= "insert into book_BookListCacheTime (Cache_typename) values ('xuanyiList')";//悬疑小说
			String insertdushiList= "insert into book_BookListCacheTime (Cache_typename) values ('dushiList')";//都市小说
			String insertlishiList= "insert into book_BookListCacheTime (Cache_typename) values ('lishiList')";//历史小说
			String insertjingguanList= "insert into book_BookListCacheTime (Cache_typename) values ('jingguanList')";// 精选小说
			String insertToplist= "insert into book_BookListCacheTime (Cache_typename) values ('TopList')";//排行榜
			String insertHitsList= "insert into book_BookListCacheTime (Cache_typename) values ('HitsList')";//最热小说
			String insertNewList= "insert into book_BookListCacheTime (Cache_typename) values ('NewList')";//最新小说
			String insertIndexList= "insert into book_BookListCacheTime (Cache_typename) values ('IndexList')";//完结小说
			
			// These are the same 15 seed rows as in onCreate, in the same order, so ids 1 to 15
			// match a fresh database.
			db.execSQL(insertHomeList);
			db.execSQL(insertqingchunList);
			db.execSQL(insertyanqingList);
			db.execSQL(insertchuanyueList);
			db.execSQL(insertwuxiaList);
			db.execSQL(insertxuanhuanList);
			db.execSQL(insertwenxueList);
			db.execSQL(insertxuanyiList);
			db.execSQL(insertdushiList);
			db.execSQL(insertlishiList);
			db.execSQL(insertjingguanList);
			db.execSQL(insertToplist);
			db.execSQL(insertHitsList);
			db.execSQL(insertNewList);
			db.execSQL(insertIndexList);
		}
	}
}
