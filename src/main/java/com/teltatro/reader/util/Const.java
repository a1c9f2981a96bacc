/*
 * Holds only string constants and computes nothing: four tab tags and a set of category keys, the
 * first four naming lists by status or order and the rest naming genres.
 */
package com.teltatro.reader.util;

/**
 * 普通变量类
 * */
public class Const {

	/*
	 * 标签页
	 */
	public static final String HOME_TAB = "home_tab";
	public static final String BOOKSHELF_TAB = "bookshelf_tab";
	public static final String SEARCH_TAB = "search_tab";
	public static final String SETTING_TAB = "setting_tab";

	/*
	 * 书籍类型变量
	 */
	public static final String CATEGORY_HOT = "hot";
	public static final String CATEGORY_FINISHED = "finished";
	public static final String CATEGORY_RANKING = "ranking";
	public static final String CATEGORY_LATEST = "latest";

	/**
	 * Each value is its constant's suffix in lowercase, e.g. CATEGORY_WUXIA is "wuxia", and
	 * comparisons against these keys must match case exactly.
	 */
	public static final String CATEGORY_XUANHUAN = "xuanhuan";
	public static final String CATEGORY_XUANYI = "xuanyi";
	public static final String CATEGORY_WENXUE = "wenxue";
	public static final String CATEGORY_WUXIA = "wuxia";
	public static final String CATEGORY_DUSHI = "dushi";
	public static final String CATEGORY_CHUANYUE = "chuanyue";
	public static final String CATEGORY_QINGCHUN = "qingchun";
	public static final String CATEGORY_JINGGUAN = "jingguan";
	public static final String CATEGORY_YANQING = "yanqing";
	public static final String CATEGORY_LISHI = "lishi";

}
