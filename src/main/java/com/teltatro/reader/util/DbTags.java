/*
 * Defines the database file name, the content-provider authority URI and, for each of four tables,
 * its name, its content URI (authority + "/" + table) and its column names. DbDataOperation builds
 * every query, insert, update and delete from these strings, so changing a value here changes
 * which table or column those calls address.
 */
package com.teltatro.reader.util;

/**
 * 数据库操作标志
 * */
public class DbTags {

	// 数据库信息
	public static final String DB_NAME = "ebook.db";
	/**
	 * Every table URI below is this authority plus "/" plus the table name, e.g.
	 * URI_TABLE_BOOK_INFO ends in "/book_info".
	 */
	public static final String DB_PROVIDER = "content://com.teltatro.reader.sqlite.BookContentProvider";

	// book_info表字段
	public static final String TABLE_BOOK_INFO = "book_info";
	public static final String URI_TABLE_BOOK_INFO = DB_PROVIDER + "/"
			+ TABLE_BOOK_INFO;

	/**
	 * FIELD_BOOK_ID names the book_httpbid column, while FIELD_ID names book_id.
	 */
	public static final String FIELD_BOOK_ID = "book_httpbid";
	/**
	 * FIELD_ID is also the key column that DbDataOperation uses for book_List and
	 * book_read_setting.
	 */
	public static final String FIELD_ID = "book_id";
	public static final String FIELD_BOOK_NAME = "book_name";
	public static final String FIELD_BOOK_AUTHOR = "book_author";
	public static final String FIELD_BOOK_TXT_PATH = "book_txt_path";
	public static final String FIELD_BOOK_PIC_PATH = "book_pic_path";
	public static final String FIELD_BOOK_ADD_TIME = "book_add_time";
	public static final String FIELD_BOOK_OPEN_TIME = "book_open_time";
	public static final String FIELD_BOOK_SIZE = "book_size";
	public static final String FIELD_BOOK_PROGRESS = "book_progress";
	public static final String FIELD_BOOK_BEGIN_POSITION = "book_begin_position";

	// book_list表字段
	public static final String TABLE_BOOK_LIST = "book_List";
	public static final String URI_TABLE_BOOK_LIST = DB_PROVIDER + "/"
			+ TABLE_BOOK_LIST;

	/**
	 * book_List columns are mixed case, e.g. book_FilePath, and this table also uses the shared
	 * book_name and book_author constants.
	 */
	public static final String FIELD_BOOK_FILEPATH = "book_FilePath";

	public static final String FIELD_BOOK_IMG = "book_Img";
	public static final String FIELD_BOOK_CONTENT = "book_Content";
	public static final String FIELD_BOOK_ISINDEX = "book_IsIndex";
	public static final String FIELD_BOOK_FILESIZE = "book_FileSize";
	public static final String FIELD_BOOK_CLASSNAME = "book_ClassName";
	public static final String FIELD_BOOK_TYPENAME = "book_typename";

	// book List缓存表
	public static final String TABLE_BOOK_BOOKLISTCHETIME = "book_BookListCacheTime";
	public static final String URI_TABLE_BOOK_BOOKLISTCHETIME = DB_PROVIDER
			+ "/" + TABLE_BOOK_BOOKLISTCHETIME;
	/**
	 * Cache_typename is the column both the cache-time query and its update filter on.
	 */
	public static final String FIELD_CACHE_TYPENAME = "Cache_typename";
	public static final String FIELD_CACHE_TIME = "Cache_time";

	// 阅读设置表
	public static final String TABLE_BOOK_READ_SETTING = "book_read_setting";

	public static final String URI_TABLE_BOOK_READ_SETTING = DB_PROVIDER + "/"
			+ TABLE_BOOK_READ_SETTING;

	/**
	 * The six colour columns hold one channel each, written as ints by insertToBookreadsetting and
	 * parsed back to int when read.
	 */
	public static final String FIELD_BOOK_FONTSIZE = "book_fontsize";
	public static final String FIELD_BOOK_BG_STYLE = "book_bg_style";
	public static final String FIELD_BOOK_FONT_R = "book_font_r";
	public static final String FIELD_BOOK_FONT_G = "book_font_g";
	public static final String FIELD_BOOK_FONT_B = "book_font_b";
	public static final String FIELD_BOOK_BG_R = "book_bg_r";
	public static final String FIELD_BOOK_BG_G = "book_bg_g";
	public static final String FIELD_BOOK_BG_B = "book_bg_b";
}
