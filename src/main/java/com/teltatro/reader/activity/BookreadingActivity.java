/*
 * Shows a stored text book full-screen as pages that the reader turns by touch, by a repeating
 * timer or by jumping to a percentage. onCreate reads the book row and the single reading-settings
 * row through DbDataOperation, builds the static BookPageFactory at the stored font size and
 * background, opens the txt file and positions it. The factory draws pages into two screen-sized
 * bitmaps, and PageWidget animates between them. A bottom TabMenu opens popups or a dialog that
 * change font, theme, brightness or colors through one shared slider listener. The Back key, the
 * exit item and the banner back button write the reading position, background style and font size
 * back unless the book was opened as "onlyRead".
 */
package com.teltatro.reader.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.teltatro.reader.R;
import com.teltatro.reader.bean.Book;
import com.teltatro.reader.bean.BookReadSetting;
import com.teltatro.reader.fragment.BackgroundUtil;
import com.teltatro.reader.util.BookPageFactory;
import com.teltatro.reader.util.DbDataOperation;
import com.teltatro.reader.util.DbTags;
import com.teltatro.reader.util.MathUtil;
import com.teltatro.reader.util.TabMenu;
import com.teltatro.reader.widget.PageWidget;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 阅读界面
 */
@SuppressLint("WrongCall")
public class BookreadingActivity extends Activity {
	/**
	 * The factory draws the page being left into mCurPageBitmap and the page being turned to into
	 * mNextPageBitmap, through the matching canvases; all four are created at full screen size in
	 * onCreate.
	 */
	Bitmap mCurPageBitmap, mNextPageBitmap;
	Canvas mCurPageCanvas, mNextPageCanvas;
	/**
	 * Static, so it can be reached from other classes; each onCreate replaces it, and its
	 * m_mbBufBegin offset is the reading position the exit paths save.
	 */
	public static BookPageFactory pagefactory;
	/**
	 * Offset stored with the book row; it becomes the start offset when bookProgress is neither
	 * null, "onlyRead" nor "begin".
	 */
	private int bookBeginPosition;// 阅读进度起始点
	int bookId;// 电子书id
	String bookName;// 电子书名称
	String bookProgress;// 阅读进度（百分比）
	Pattern pattern = Pattern.compile("第{1}.+章{1}.+");
	Matcher matcher;
	Vector<String> lines;
	List<String> chapterName = new ArrayList<String>();// 章节
	List<Integer> chapterBeginPositions = new ArrayList<Integer>();// 章节起始位置
	String bookPath;// 小说路径
	int screenWidth;
	int screenHeight;// 获取当前Android屏幕的尺寸
	/**
	 * Two-character strings per channel, joined as R+G+B into foreColor and backColor; the
	 * starting "00" values join to "000000".
	 */
	private String foreR = "00", foreG = "00", foreB = "00", backR = "00",
			backG = "00", backB = "00";
	private TextView fontColorTxt, backgroundColorTxt, themeStyleTxt;
	private String foreColor, backColor;
	int chapterNum = 0;// 标识取得第几章节
	private int redForegoundProgress, greenForegroundProgress,
			blueForegroundProgress, redBackgoundProgress,
			greenBackgroundProgress, blueBackgroundProgress;
	private SeekBar redForegroundSeekBar, greenForegroundSeekBar,
			blueForegroundSeekBar, redBackgroundSeekBar,
			greenBackgroundSeekBar, blueBackgroundSeekBar;
	/**
	 * ARGB ints built by the custom theme sliders or by night mode; the dialog's OK button and the
	 * night mode item hand them to the factory.
	 */
	private int currentForeColorId, currentBackColorId;
	private SeekBar sbBrightnessControl;
	private PageWidget mPageWidget;
	public static final int MENU_FONT_SIZE = 0;
	public static final int MENU_READ_THEME = 1;
	public static final int MENU_BRIGHTNESS_CONTROL = 2;
	public static final int MENU_FLIP_OVER = 3;
	public static final int MENU_JUMP = 4;
	public static final int MENU_CUSTOM_THEME = 0;
	public static final int MENU_SEARCH = 5;
	public static final int MENU_SHARE = 6;
	public static final int MENU_SETTING = 5;
	public static final int MENU_AUDIO_BOOK = 1;
	public static final int MENU_BOOK_CHAPTER = 2;
	public static final int MENU_BOOK_CODE = 3;
	public static final int MENU_BOOK_MARK = 4;
	public static final int MENU_BACK = 7;
	public static final int MENU_PRE_CHAPTER = 6;
	public static final int MENU_NEXT_CHAPTER = 7;
	public static final int TITLE_USING_OFTEN = 0;
	public static final int TITLE_TOOLS = 1;
	private SeekBar sbFontSize;// 内容字体大小

	private ContentResolver resolver;
	private Book book;
	private LinearLayout contentll;// 弹出视图容器
	/**
	 * The theme grid sets this to its position + 1, so values 1 to 5 are the same bgStyle codes
	 * onCreate maps back to read_bg_1, _2, _3, _6 and _7.
	 */
	private int Ibgs = 0;// 用来标识是否更换内容背景，0为默认。不更换，1-~为更换的背景图儿
	private TextView tvCurrentProgress;
	PopupWindow popupWindow;
	/**
	 * Starts at 40, the same default onCreate inserts; the exit paths write it only when the font
	 * slider has moved it away from 40, so a stored size other than 40 is left as it is if the
	 * slider is never touched.
	 */
	private int fontsize = 40;
	private SeekBar sbJump;
	private ImageButton ibtnJumpUp, ibtnJumpDown;
	private Handler readHandler = new Handler();
	private FlipOverRunnable flipOverRunnable = new FlipOverRunnable();
	/**
	 * True while automatic page turning is off; the MENU_FLIP_OVER item flips it together with
	 * that item's label and icon.
	 */
	private boolean isRead = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resolver = getContentResolver();

		// 设置无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,

		WindowManager.LayoutParams.FLAG_FULLSCREEN);

		mPageWidget = new PageWidget(this);
		setContentView(mPageWidget);
		// 获取到当前的窗口管理者
		WindowManager manager = getWindowManager();
		// 获取当前的屏幕
		Display display = manager.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		// 得到屏幕的高宽
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		// ARGB_8888 takes 4 bytes per pixel, so on a 1080x1920 screen each of the two bitmaps
		// holds 8,294,400 bytes, about 8.3 MB.
		mCurPageBitmap = Bitmap.createBitmap(screenWidth, screenHeight,
				Bitmap.Config.ARGB_8888);
		mNextPageBitmap = Bitmap.createBitmap(screenWidth, screenHeight,
				Bitmap.Config.ARGB_8888);

		mCurPageCanvas = new Canvas(mCurPageBitmap);
		mNextPageCanvas = new Canvas(mNextPageBitmap);

		Intent intent = getIntent();
		book = new Book();
		// The Book must arrive as the "BO" extra; its id selects the database row, the txt file
		// name and the row the exit paths update.
		book = (Book) intent.getExtras().get("BO");
		List<Book> rbookinfos = new ArrayList<Book>();// 当前小说
		List<BookReadSetting> rbookreadsetting = new ArrayList<BookReadSetting>();
		// 获取ContentResolver

		resolver = getContentResolver();
		// 拿到当前小说信息
		rbookinfos = DbDataOperation.getoneBookInfo(resolver, book.getBookId());
		// 拿到当前阅读配置信息（只有一条）

		rbookreadsetting = DbDataOperation.getBookreadsetting(resolver, "1");
		if (rbookreadsetting.size() == 0)// 如果阅读配置表记录数为0，则向该表插入一条初始数据
		{
			// With no settings row the factory starts at font size 40, and a row with id 1, size
			// 40 and bgStyle "0" is inserted, so the next start takes the else branch.
			pagefactory = new BookPageFactory(screenWidth, screenHeight, 40);
			DbDataOperation.insertToBookreadsetting(resolver, 1, 40, "0", 0, 0,
					0, 0, 0, 0);
		} else {
			pagefactory = new BookPageFactory(screenWidth, screenHeight,
					rbookreadsetting.get(0).getBookFontsize());
			// bgStyle is stored as a string; codes 1 to 5 pick the same five drawables, in the
			// same order, as the bgs array of the theme grid, and any other nonzero code sets no
			// bitmap.
			if (Integer.parseInt(rbookreadsetting.get(0).getBookBgStyle()) != 0)// 如果背景是使用过的，那么我们让该背景显示出来
			{
				if (Integer.parseInt(rbookreadsetting.get(0).getBookBgStyle()) == 1) {
					pagefactory.setBgBitmap(BackgroundUtil.getSuitableBg(this,
							screenWidth, screenHeight, R.drawable.read_bg_1));
				} else if (Integer.parseInt(rbookreadsetting.get(0)
						.getBookBgStyle()) == 2) {
					pagefactory.setBgBitmap(BackgroundUtil.getSuitableBg(this,
							screenWidth, screenHeight, R.drawable.read_bg_2));
				} else if (Integer.parseInt(rbookreadsetting.get(0)
						.getBookBgStyle()) == 3) {
					pagefactory.setBgBitmap(BackgroundUtil.getSuitableBg(this,
							screenWidth, screenHeight, R.drawable.read_bg_3));
				} else if (Integer.parseInt(rbookreadsetting.get(0)
						.getBookBgStyle()) == 4) {
					pagefactory.setBgBitmap(BackgroundUtil.getSuitableBg(this,
							screenWidth, screenHeight, R.drawable.read_bg_6));
				} else if (Integer.parseInt(rbookreadsetting.get(0)
						.getBookBgStyle()) == 5) {
					pagefactory.setBgBitmap(BackgroundUtil.getSuitableBg(this,
							screenWidth, screenHeight, R.drawable.read_bg_7));
				}
			}
		}

		try {
			// 获取电子书的相对于sdcard的路径
			// SD卡的路径保存在Environment.getExternalStorageDirectory()
			bookPath = Environment.getExternalStorageDirectory() + "/bookbao/"
					+ "Txt" + "/" + book.getBookId() + ".txt";
			bookName = book.getBookName();
			bookId = book.getBookId();
			// 拿到当前小说阅读进度（百分比）
			bookProgress = rbookinfos.get(0).getBookProgress();
			// 取得书签
			bookBeginPosition = rbookinfos.get(0).getBookBeginPosition();

			// Three start modes follow: null or "onlyRead" draws from wherever the factory starts,
			// "begin" starts at the "begin" intent extra (0 if absent), and anything else starts
			// at the saved bookBeginPosition; the last two go through updateView so both canvases
			// are drawn.
			pagefactory.openbook(bookPath);
			// 处理阅读进度
			if (bookProgress == null || bookProgress.equals("onlyRead")) {
				// 书就是没有阅读进度，仅仅是可阅读
				pagefactory.onDraw(mCurPageCanvas);
			} else if (bookProgress.equals("begin")) {

				// 页面起始点改变量值为上个界面传来的值（历史记录、或者是搜索界面）
				pagefactory.setM_mbBufBegin(this.getIntent().getIntExtra(
						"begin", 0));
				updateView();
			} else {
				// 页面起始点改变量值为上次书签阅读的位置
				pagefactory.setM_mbBufBegin(bookBeginPosition);
				updateView();
			}

		} catch (IOException e1) {
			e1.printStackTrace();
			Toast.makeText(this, "电子书不存在!!!", Toast.LENGTH_SHORT).show();
		}

		// Until the first touch, the widget is given the current page bitmap as both of its
		// images.
		mPageWidget.setBitmaps(mCurPageBitmap, mCurPageBitmap);
		// Only ACTION_DOWN prepares a turn: it draws the current page, moves the factory one page
		// in the drag direction and draws that page into the second canvas. Every event of the
		// gesture, including later MOVE and UP events, then goes to doTouchEvent, which animates
		// the turn.
		mPageWidget.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent e) {

				boolean ret = false;
				// While a popup is open the listener returns false, so no page turn starts under
				// it.
				if (popupWindow != null && popupWindow.isShowing()) return ret;
				if (v == mPageWidget) {
					if (e.getAction() == MotionEvent.ACTION_DOWN) {
						mPageWidget.abortAnimation();
						mPageWidget.calcCornerXY(e.getX(), e.getY());

						pagefactory.onDraw(mCurPageCanvas);// 根据起始点绘制当前页

						// When DragToRight is true, which is decided from the corner calcCornerXY
						// has just set, the factory goes back with prePage; otherwise it goes
						// forward with nextPage.
						if (mPageWidget.DragToRight()) {
							try {
								pagefactory.prePage();// 先看一下前一页有没东西，如果有，那么就加载它，否则就提示已到第一页
							} catch (IOException e1) {
								e1.printStackTrace();
							}
							// The boundary is checked after the move attempt; at the first or last
							// page a toast appears and the listener returns before doTouchEvent,
							// so that gesture does not animate.
							if (pagefactory.isfirstPage()) {
								Toast.makeText(BookreadingActivity.this,
										"已到第一页！", 200).show();
								return ret;
							}
							pagefactory.onDraw(mNextPageCanvas);
						} else {
							try {
								pagefactory.nextPage();// 先看一下后一页有没东西，如果有，那么就加载它，否则就提示已到最后页
							} catch (IOException e1) {
								e1.printStackTrace();
							}
							if (pagefactory.islastPage()) {
								Toast.makeText(BookreadingActivity.this,
										"已到最后一页！", 200).show();
								return ret;
							}
							pagefactory.onDraw(mNextPageCanvas);
						}
                        // 当前位图设置为当前页面的上一张位图
						// 下一页位图设置为下一页面的下一张位图
						mPageWidget.setBitmaps(mCurPageBitmap, mNextPageBitmap);
					}
					ret = mPageWidget.doTouchEvent(e);
					return ret;
				}
				return false;
			}

		});
		// 添加选项标题
		titleAdapter = new TabMenu.MenuTitleAdapter(this, new String[] { "常用", "工具" },
				16, 0xff222222, 0xffcccccc, 0xff000000);
		// 添加选项图标，附加单击事件
		title1BodyName = new String[] { "字体大小", "阅读主题", "亮度调节", "开始翻页",
				"跳转", "自定主题", "夜间模式", "退出" };
		title1BodyIcon = new int[] { R.drawable.menu_fontsize,
				R.drawable.menu_theme, R.drawable.menu_light,
				R.drawable.menu_play, R.drawable.menu_jump,
				R.drawable.menu_theme, R.drawable.menu_about,
				R.drawable.menu_exit };

		bodyAdapter[TITLE_USING_OFTEN] = new TabMenu.MenuBodyAdapter(this,
				title1BodyName, title1BodyIcon, 12, 0xff000000);

		tabMenu = new TabMenu(this, new TitleClickEvent(), new BodyClickEvent(),
				titleAdapter, LayoutParams.FILL_PARENT, R.style.PopupAnimation);
		tabMenu.update();
		tabMenu.setTitleSelect(TITLE_USING_OFTEN);
		tabMenu.SetBodyAdapter(bodyAdapter[TITLE_USING_OFTEN]);

	}

	/**
	 * A single placeholder item gives the activity an options menu, so the menu key leads to
	 * onMenuOpened.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Toggles the custom TabMenu at the bottom of the page and returns false, so the system
	 * options menu itself is not opened.
	 */
	public boolean onMenuOpened(int featureId, Menu menu) {
		if (tabMenu != null) {
			if (tabMenu.isShowing()) {
				tabMenu.dismiss();
			} else {
				tabMenu.showAtLocation(mPageWidget, Gravity.BOTTOM, 0, 0);
			}
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// Removes the self-reposting FlipOverRunnable; without this it would keep turning pages
		// through readHandler after the activity is destroyed.
		readHandler.removeCallbacks(flipOverRunnable);
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With a popup open, Back only closes it and consumes the key. Otherwise the position is
		// saved (unless "onlyRead") and the key is passed on to super.onKeyDown, whose normal back
		// handling closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 如果popupWindow显示，则隐藏
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();// 隐藏popuwindow
				popupWindow = null;
				return true;
			}
			// The book row is matched on book_httpbid with bookId, and the settings row on book_id
			// "1", the same single row onCreate reads and inserts.
			if( !"onlyRead".equals(bookProgress)) {
				ContentValues values = new ContentValues();
				// 在数据的内部存储的都是成对出现的name 和value的形式
				values.put(DbTags.FIELD_BOOK_PROGRESS, pagefactory.getStrPercent());// 阅读进度
				values.put(DbTags.FIELD_BOOK_BEGIN_POSITION, pagefactory.getM_mbBufBegin());// 阅读位置
				DbDataOperation.updateValuesToTable(resolver, Uri
						.parse(DbTags.URI_TABLE_BOOK_INFO), values,
						"book_httpbid=?", new String[] { bookId + "" });// 更改小说阅读进度，阅读位置
				if (Ibgs != 0)// 如果背景发生了变化
				{
					ContentValues values1 = new ContentValues();
					// 在数据的内部存储的都是成对出现的name 和value的形式
					values1.put(DbTags.FIELD_BOOK_BG_STYLE, Ibgs);// 内容背景样式
					DbDataOperation.updateBookreadsetting(resolver, Uri
							.parse(DbTags.URI_TABLE_BOOK_READ_SETTING), values1,
							"book_id=?", new String[] { "1" });
				}
				if (fontsize != 40)// 如果屏幕字体发生了变化
				{
					ContentValues values1 = new ContentValues();
					// 在数据的内部存储的都是成对出现的name 和value的形式
					values1.put(DbTags.FIELD_BOOK_FONTSIZE, fontsize);// 内容字体大小
					DbDataOperation.updateBookreadsetting(resolver, Uri
							.parse(DbTags.URI_TABLE_BOOK_READ_SETTING), values1,
							"book_id=?", new String[] { "1" });
				}
			}

		}

		else if (keyCode == KeyEvent.KEYCODE_MENU) {
			// The menu key first closes whichever of the TabMenu or a popup is open and consumes
			// the key; when neither is open it goes on to super.
			if (tabMenu != null && tabMenu.isShowing()) {
				tabMenu.dismiss();// 隐藏popuwindow
				return true;
			}
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();// 隐藏popuwindow
				popupWindow = null;
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch reaching the activity closes an open popup and clears the field, so the page
		// listener accepts touches again.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();// 隐藏popuwindow
			popupWindow = null;
		}
		return super.onTouchEvent(event);
	}

	@SuppressLint("WrongCall")
	public void updateView() {
		mPageWidget.invalidate();
		try {
			pagefactory.prePage();
			pagefactory.nextPage();

		} catch (IOException e) {
			e.printStackTrace();
		}
		pagefactory.onDraw(mCurPageCanvas);
		pagefactory.onDraw(mNextPageCanvas);

	}

	TabMenu tabMenu;
	/** 选项标题适配器 */
	TabMenu.MenuTitleAdapter titleAdapter;
	/** 选项主体适配器 */
	TabMenu.MenuBodyAdapter[] bodyAdapter = new TabMenu.MenuBodyAdapter[2];
	/** 选中标题 */
	int selTitle = TITLE_USING_OFTEN;
	String[] title1BodyName;
	int[] title1BodyIcon;
	String[] title2BodyName;
	int[] title2BodyIcon;

	/**
	 * One instance serves every slider; each event is routed by comparing the SeekBar with the
	 * fields set when the matching popup or the custom theme dialog was last built.
	 */
	class MySeekBarChangedListener implements SeekBar.OnSeekBarChangeListener {
		// SeekBar对象停止拖动触发的事件
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		// SeekBar对象开始拖动触发的事件
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		// SeekBar 进度条更新时触发的事件
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

			// The value goes into the shared currentProgress field, which the brightness branch
			// later replaces with the value it reads back.
			currentProgress = seekBar.getProgress();
			if (seekBar == sbFontSize) {
				// 设置书籍的字体为该大小
				pagefactory.setM_fontSize(currentProgress);
				// 这也是画笔的大小
				pagefactory.getmPaint().setTextSize(currentProgress);
				// 计算按照这样的画笔显示的行数
				pagefactory.setmLineCount(pagefactory.getmVisibleHeight()
						/ pagefactory.getM_fontSize());

				// 记录下当前的内容文字大小
				fontsize = currentProgress;
				// 更新内容
				updateView();
			} else if (seekBar == sbBrightnessControl) {
				// Writes the system-wide brightness, which needs the WRITE_SETTINGS permission,
				// then reads it back. A read-back value of -1 marks a failed read, and only values
				// on the 0..255 system scale are applied to the window, as its 0..1 brightness.
				Settings.System.putInt(getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS, currentProgress);
				currentProgress = Settings.System.getInt(getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS, -1);
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				if (currentProgress >= 0 && currentProgress <= 255)
					lp.screenBrightness = currentProgress / 255f;
				getWindow().setAttributes(lp);
			} else if (seekBar == sbJump) {
				// 记录当前小说进度（百分比）
				double progressD = currentProgress / 1000.0 * 100.0;
				// Slider units are tenths of a percent: progress 375 gives 37.5, shown as "37.5
				// %", and with a buffer length of 400000 the begin offset becomes 400000 * 37.5 /
				// 100 = 150000.
				BigDecimal bd = new BigDecimal(progressD);
				String progressStr = bd.setScale(2, BigDecimal.ROUND_HALF_UP)
						.doubleValue()
						+ " %";
				tvCurrentProgress.setText(progressStr);
				pagefactory.setM_mbBufBegin((int) (pagefactory
						.getM_mbBufLen() * progressD / 100));
				updateView();
			} else if (seekBar == redForegroundSeekBar) {
				redForegoundProgress = redForegroundSeekBar.getProgress();
				foreR = MathUtil.DtoX(redForegoundProgress);
				foreColor = foreR + foreG + foreB;
				// foreColor is parsed as a hex RGB value; for six hex digits, subtracting
				// 0x1000000 gives the same int as setting alpha to 0xFF, e.g. "FF8000" gives
				// 0xFFFF8000, and the starting "000000" gives 0xFF000000, opaque black.
				currentForeColorId = Integer.parseInt(foreColor, 16)
						- 0x1000000;
				// Only the preview text changes here; the factory's paint gets the color when the
				// dialog's OK button is pressed.
				themeStyleTxt.setTextColor(currentForeColorId);
				fontColorTxt.setText("字体颜色：R:" + redForegoundProgress + ",G:"
						+ greenForegroundProgress + ",B:"
						+ blueForegroundProgress + "  -->#" + foreColor);
			} else if (seekBar == greenForegroundSeekBar) {
				greenForegroundProgress = greenForegroundSeekBar
						.getProgress();
				foreG = MathUtil.DtoX(greenForegroundProgress);
				foreColor = foreR + foreG + foreB;
				currentForeColorId = Integer.parseInt(foreColor, 16)
						- 0x1000000;
				themeStyleTxt.setTextColor(currentForeColorId);
				fontColorTxt.setText("字体颜色：R:" + redForegoundProgress + ",G:"
						+ greenForegroundProgress + ",B:"
						+ blueForegroundProgress + "  -->#" + foreColor);
			} else if (seekBar == blueForegroundSeekBar) {
				blueForegroundProgress = blueForegroundSeekBar
						.getProgress();
				foreB = MathUtil.DtoX(blueForegroundProgress);
				foreColor = foreR + foreG + foreB;
				currentForeColorId = Integer.parseInt(foreColor, 16)
						- 0x1000000;
				themeStyleTxt.setTextColor(currentForeColorId);
				fontColorTxt.setText("字体颜色：R:" + redForegoundProgress + ",G:"
						+ greenForegroundProgress + ",B:"
						+ blueForegroundProgress + "  -->#" + foreColor);
			} else if (seekBar == redBackgroundSeekBar) {
				redBackgoundProgress = redBackgroundSeekBar
						.getProgress();
				backR = MathUtil.DtoX(redBackgoundProgress);
				backColor = backR + backG + backB;
				// Same arithmetic as the foreground; the preview's background shows the result,
				// and the factory gets it only on OK.
				currentBackColorId = Integer.parseInt(backColor, 16)
						- 0x1000000;
				themeStyleTxt.setBackgroundColor(currentBackColorId);
				backgroundColorTxt.setText("背景颜色：R:" + redBackgoundProgress
						+ ",G:" + greenBackgroundProgress + ",B:"
						+ blueBackgroundProgress + "  -->#" + backColor);
			} else if (seekBar == greenBackgroundSeekBar) {
				greenBackgroundProgress = greenBackgroundSeekBar
						.getProgress();
				backG = MathUtil.DtoX(greenBackgroundProgress);
				backColor = backR + backG + backB;
				currentBackColorId = Integer.parseInt(backColor, 16)
						- 0x1000000;
				themeStyleTxt.setBackgroundColor(currentBackColorId);
				backgroundColorTxt.setText("背景颜色：R:" + redBackgoundProgress
						+ ",G:" + greenBackgroundProgress + ",B:"
						+ blueBackgroundProgress + "  -->#" + backColor);
			} else if (seekBar == blueBackgroundSeekBar) {
				blueBackgroundProgress = blueBackgroundSeekBar
						.getProgress();
				backB = MathUtil.DtoX(blueBackgroundProgress);
				backColor = backR + backG + backB;
				currentBackColorId = Integer.parseInt(backColor, 16)
						- 0x1000000;
				themeStyleTxt.setBackgroundColor(currentBackColorId);
				backgroundColorTxt.setText("背景颜色：R:" + redBackgoundProgress
						+ ",G:" + greenBackgroundProgress + ",B:"
						+ blueBackgroundProgress + "  -->#" + backColor);
			}
		}

	}

	/**
	 * Title clicks do nothing, so selTitle stays TITLE_USING_OFTEN and only the first body adapter
	 * is shown.
	 */
	class TitleClickEvent implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}
	}

	class BodyClickEvent implements AdapterView.OnItemClickListener,
			View.OnClickListener {

		private GridView gvReadTheme;
		MySeekBarChangedListener seekBarChangedListener = new MySeekBarChangedListener();

		/**
		 * Positions follow title1BodyName: 0 font size, 1 reading theme, 2 brightness, 3 automatic
		 * turning, 4 jump, 5 custom theme, 6 night mode, 7 exit; the MENU_ constants name 0 to 4
		 * and literals are used for the rest.
		 */
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 背景样式
			int bgs[] = { R.drawable.read_bg_1, R.drawable.read_bg_2,
					R.drawable.read_bg_3, R.drawable.read_bg_6,
					R.drawable.read_bg_7 };
			// 主题的样式
			int styles[] = { R.drawable.style01, R.drawable.style02,
					R.drawable.style03, R.drawable.style06, R.drawable.style07 };
			// 样式的名字
			String styleName[] = { "羊皮纸", "粉红回忆", "蓝色幻想", "咖啡时光", "水墨江南" };

			tabMenu.setBodyClick(position, Color.GRAY);
			if (selTitle == TITLE_USING_OFTEN) {

				if (position == MENU_FONT_SIZE) {
					// 加载自定义视图
					LinearLayout lifontsize = (LinearLayout) getLayoutInflater()
							.inflate(R.layout.fontsize_view, null);
					// showPopupWindowAtBottom stores popupWindow at once but shows it 250 ms
					// later, which is why the background can be set on the next line.
					showPopupWindowAtBottom(lifontsize,
							LinearLayout.LayoutParams.FILL_PARENT, 100,
							Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
					popupWindow.setBackgroundDrawable(BookreadingActivity.this
							.getResources().getDrawable(R.drawable.banner_bg));
					sbFontSize = (SeekBar) lifontsize
							.findViewById(R.id.fontSizeProgress);
					// setProgress runs before the listener is attached, so filling in the current
					// size does not trigger a redraw.
					sbFontSize.setProgress(pagefactory.getM_fontSize());
					sbFontSize.setOnSeekBarChangeListener(seekBarChangedListener);

				} else if (position == MENU_READ_THEME) {
					LinearLayout readTheme = (LinearLayout) getLayoutInflater().inflate(
							R.layout.read_theme_view, null);
					gvReadTheme = (GridView) readTheme
							.findViewById(R.id.gvReadTheme);
					ArrayList<Map<String, Integer>> mData = new ArrayList<Map<String, Integer>>();
					// bgs, styles and styleName are parallel arrays of five, all indexed by the
					// grid position the click handler receives.
					for (int i = 0; i < styles.length; i++) {
						HashMap<String, Integer> map = new HashMap<String, Integer>();
						map.put("themeStyle", styles[i]);
						mData.add(map);
					}
					SimpleAdapter adapter = new SimpleAdapter(
							BookreadingActivity.this, mData,
							R.layout.theme_imageview,
							new String[] { "themeStyle" },
							new int[] { R.id.themeStyle });
					gvReadTheme.setAdapter(adapter);
					gvReadTheme
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								public void onItemClick(AdapterView<?> themeParent,
										View themeView, int themePosition, long themeId) {
									Toast.makeText(BookreadingActivity.this,
											styleName[themePosition], 50).show();
									// The solid back color is reset to 0 before the bitmap is set,
									// and Ibgs records the position + 1 for the exit paths to
									// save.
									pagefactory.setM_backColor(0);
									pagefactory
											.setBgBitmap(BackgroundUtil
													.getSuitableBg(
															BookreadingActivity.this,
															screenWidth,
															screenHeight,
															bgs[themePosition]));
									Ibgs = themePosition + 1;// 改了背景
									updateView();
								}

							});
					showPopupWindowAtBottom(
							readTheme,
							LinearLayout.LayoutParams.FILL_PARENT,
							110,
							Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
					popupWindow.setBackgroundDrawable(BookreadingActivity.this
							.getResources().getDrawable(R.drawable.banner_bg));
					popupWindow.setFocusable(true);

				} else if (position == MENU_BRIGHTNESS_CONTROL) {

					// 加载自定义视图
					LinearLayout lightContent = (LinearLayout) getLayoutInflater()
							.inflate(R.layout.brightness_control_view, null);
					showPopupWindowAtBottom(lightContent,
							LinearLayout.LayoutParams.FILL_PARENT, 100,
							Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
					popupWindow.setBackgroundDrawable(BookreadingActivity.this
							.getResources().getDrawable(R.drawable.banner_bg));
					sbBrightnessControl = (SeekBar) lightContent
							.findViewById(R.id.brightnessControlProgress);
					// The bar starts at the system brightness, or 255 if it cannot be read; it is
					// set before the listener, so opening the popup does not write the setting.
					sbBrightnessControl.setProgress(Settings.System.getInt(
							getContentResolver(),
							Settings.System.SCREEN_BRIGHTNESS, 255));
					sbBrightnessControl
							.setOnSeekBarChangeListener(seekBarChangedListener);
				} else if (position == MENU_FLIP_OVER) {
					// 翻页
					if (isRead) {
						// isRead true means auto flip is off. Starting schedules the first flip
						// after 1 s, and FlipOverRunnable then reposts itself every 15 s until
						// removeCallbacks below or in onDestroy.
						readHandler.postDelayed(flipOverRunnable, 1000L);
						isRead = false;
						// The label and icon arrays are edited in place and a new body adapter is
						// built from them, so the item now offers the opposite action.
						title1BodyName[MENU_FLIP_OVER] = "停止阅读";
						title1BodyIcon[MENU_FLIP_OVER] = R.drawable.menu_stop;
						Toast.makeText(BookreadingActivity.this, "开始阅读",
								500).show();

					} else {
						readHandler.removeCallbacks(flipOverRunnable);
						isRead = true;
						title1BodyName[MENU_FLIP_OVER] = "开始阅读";
						title1BodyIcon[MENU_FLIP_OVER] = R.drawable.menu_play;
						Toast.makeText(BookreadingActivity.this, "停止阅读",
								500).show();
					}
					bodyAdapter[TITLE_USING_OFTEN] = new TabMenu.MenuBodyAdapter(
							BookreadingActivity.this, title1BodyName,
							title1BodyIcon, 12, 0xff000000);
					tabMenu.SetBodyAdapter(bodyAdapter[TITLE_USING_OFTEN]);
				} else if (position == MENU_JUMP) {
					LinearLayout bookJumpLayout = (LinearLayout) getLayoutInflater()
							.inflate(R.layout.bookskip_byprogress_view,
									null);
					showPopupWindowAtBottom(bookJumpLayout,
							LinearLayout.LayoutParams.FILL_PARENT, 130,
							Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
					popupWindow.setBackgroundDrawable(BookreadingActivity.this
							.getResources().getDrawable(R.drawable.banner_bg));

					tvCurrentProgress = (TextView) bookJumpLayout
							.findViewById(R.id.tvCurrentProgress);
					ibtnJumpUp = (ImageButton) bookJumpLayout
							.findViewById(R.id.ibtnJumpUp);
					ibtnJumpDown = (ImageButton) bookJumpLayout
							.findViewById(R.id.ibtnJumpDown);
					sbJump = (SeekBar) bookJumpLayout.findViewById(R.id.sbJump);
					// The percent string is cut at '%' and scaled back to tenths of a percent,
					// e.g. "37.5%" gives 37.5, then 37500 / 100 = 375; the progress is set before
					// the listener, so this does not move the book.
					String currentProgress = pagefactory.getStrPercent();
					String temp = currentProgress.split("%")[0];
					sbJump.setProgress((int) (1000 * Float.parseFloat(temp)) / 100);
					sbJump.setOnSeekBarChangeListener(seekBarChangedListener);
					tvCurrentProgress.setText(currentProgress);

					// 进度前进一格
					ibtnJumpUp.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Each button steps by one unit, a tenth of a percent; setProgress
							// fires onProgressChanged on the shared listener, which moves the
							// book, and at either end the bar clamps so nothing changes.
							sbJump.setProgress(sbJump.getProgress() + 1);
						}
					});
					// 进度后退一格
					ibtnJumpDown.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							sbJump.setProgress(sbJump.getProgress() - 1);
						}
					});

				} else if (position == 5) {
					// 自定主题
					LinearLayout customThemeContent = (LinearLayout) getLayoutInflater()
							.inflate(R.layout.customtheme_view, null);
					redForegroundSeekBar = (SeekBar) customThemeContent
							.findViewById(R.id.redForegroundSeekBar);
					greenForegroundSeekBar = (SeekBar) customThemeContent
							.findViewById(R.id.greenForegroundSeekBar);
					blueForegroundSeekBar = (SeekBar) customThemeContent
							.findViewById(R.id.blueForegroundSeekBar);
					redBackgroundSeekBar = (SeekBar) customThemeContent
							.findViewById(R.id.redBackgroundSeekBar);
					greenBackgroundSeekBar = (SeekBar) customThemeContent
							.findViewById(R.id.greenBackgroundSeekBar);
					blueBackgroundSeekBar = (SeekBar) customThemeContent
							.findViewById(R.id.blueBackgroundSeekBar);
					fontColorTxt = (TextView) customThemeContent
							.findViewById(R.id.fontColorTxt);
					backgroundColorTxt = (TextView) customThemeContent
							.findViewById(R.id.backgroundColorTxt);
					themeStyleTxt = (TextView) customThemeContent
							.findViewById(R.id.themeStyleTxt);
					redForegroundSeekBar
							.setOnSeekBarChangeListener(seekBarChangedListener);
					greenForegroundSeekBar
							.setOnSeekBarChangeListener(seekBarChangedListener);
					blueForegroundSeekBar
							.setOnSeekBarChangeListener(seekBarChangedListener);
					redBackgroundSeekBar
							.setOnSeekBarChangeListener(seekBarChangedListener);
					greenBackgroundSeekBar
							.setOnSeekBarChangeListener(seekBarChangedListener);
					blueBackgroundSeekBar
							.setOnSeekBarChangeListener(seekBarChangedListener);
					// The six sliders only preview on themeStyleTxt. OK gives the last built
					// colors to the paint and the back color and sets m_book_bg to null, and
					// Cancel leaves the page as it was. These colors are not among the values the
					// exit paths save.
					AlertDialog ad = new AlertDialog.Builder(
							BookreadingActivity.this).create();
					ad.setView(customThemeContent);
					ad.setButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							pagefactory.getmPaint().setColor(
									currentForeColorId);
							pagefactory.setM_book_bg(null);
							pagefactory.setM_backColor(currentBackColorId);
							updateView();
						}
					});
					ad.setButton2("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					ad.show();
				}
				else if (position == 6)
				{
					// 夜间模式
					//设置默认字体颜色
					foreColor = "525552";
					// 0xff000000 + 0x525552 gives 0xFF525552, an opaque gray; the background below
					// becomes 0xFF262426 the same way.
					currentForeColorId = 0xff000000 + Integer.parseInt(foreColor, 16);
					pagefactory.getmPaint().setColor(currentForeColorId);
					
					//设置默认为黑色主题
					backColor = "262426";
					currentBackColorId = 0xff000000 + Integer.parseInt(backColor,16);
					pagefactory.setM_book_bg(null);
					pagefactory.setM_backColor(currentBackColorId);
					updateView();
					
				} 
				else if (position == 7) {
					// 退出
					if( !"onlyRead".equals(bookProgress)) {
						// Same save as the Back key, followed by finish.
						ContentValues values = new ContentValues();
						// 在数据的内部存储的都是成对出现的name 和value的形式
						values.put(DbTags.FIELD_BOOK_PROGRESS, pagefactory.getStrPercent());// 阅读进度
						values.put(DbTags.FIELD_BOOK_BEGIN_POSITION, pagefactory.getM_mbBufBegin());// 阅读位置
						DbDataOperation.updateValuesToTable(resolver, Uri
								.parse(DbTags.URI_TABLE_BOOK_INFO), values,
								"book_httpbid=?", new String[] { bookId + "" });// 更改小说阅读进度，阅读位置
						if (Ibgs != 0)// 如果背景发生了变化
						{
							ContentValues values1 = new ContentValues();
							// 在数据的内部存储的都是成对出现的name 和value的形式
							values1.put(DbTags.FIELD_BOOK_BG_STYLE, Ibgs);// 内容背景样式
							DbDataOperation.updateBookreadsetting(resolver, Uri
									.parse(DbTags.URI_TABLE_BOOK_READ_SETTING),
									values1, "book_id=?", new String[] { "1" });
						}
						if (fontsize != 40)// 如果屏幕字体发生了变化
						{
							ContentValues values1 = new ContentValues();
							// 在数据的内部存储的都是成对出现的name 和value的形式
							values1.put(DbTags.FIELD_BOOK_FONTSIZE, fontsize);// 内容字体大小
							DbDataOperation.updateBookreadsetting(resolver, Uri
									.parse(DbTags.URI_TABLE_BOOK_READ_SETTING),
									values1, "book_id=?", new String[] { "1" });
						}
						
					}
					finish();
				}
			}
		}

		public void onClick(View view) {
			// Same save as the Back key for the banner's back button, then the activity finishes.
			switch (view.getId()) {
			case R.id.book_reading_banner_backward_bt:
				if( !"onlyRead".equals(bookProgress)) {
					ContentValues values = new ContentValues();
					// 在数据的内部存储的都是成对出现的name 和value的形式
					values.put(DbTags.FIELD_BOOK_PROGRESS, pagefactory.getStrPercent());// 阅读进度
					values.put(DbTags.FIELD_BOOK_BEGIN_POSITION, pagefactory.getM_mbBufBegin());// 阅读位置
					DbDataOperation.updateValuesToTable(resolver, Uri
							.parse(DbTags.URI_TABLE_BOOK_INFO), values,
							"book_httpbid=?", new String[] { bookId + "" });// 更改小说阅读进度，阅读位置
					if (Ibgs != 0)// 如果背景发生了变化
					{
						ContentValues values1 = new ContentValues();
						// 在数据的内部存储的都是成对出现的name 和value的形式
						values1.put(DbTags.FIELD_BOOK_BG_STYLE, Ibgs);// 内容背景样式
						DbDataOperation.updateBookreadsetting(resolver, Uri
								.parse(DbTags.URI_TABLE_BOOK_READ_SETTING), values1,
								"book_id=?", new String[] { "1" });
					}
					if (fontsize != 40)// 如果屏幕字体发生了变化
					{
						ContentValues values1 = new ContentValues();
						// 在数据的内部存储的都是成对出现的name 和value的形式
						values1.put(DbTags.FIELD_BOOK_FONTSIZE, fontsize);// 内容字体大小
						DbDataOperation.updateBookreadsetting(resolver, Uri
								.parse(DbTags.URI_TABLE_BOOK_READ_SETTING), values1,
								"book_id=?", new String[] { "1" });
					}
				}
				finish();
				break;
			

			}
		}

		EditText etSearchContent;
		ImageButton ibtnSearch, ibtnSearchBack, ibtnSearchForward,
				ibtnSearchClear;

	}

	class FlipOverRunnable implements Runnable {

		@Override
		public void run() {
			// Each run turns one page and posts itself again; if nextPage throws, nothing is
			// reposted and the chain stops, but updateView still redraws.
			try {
				pagefactory.nextPage();
				readHandler.postDelayed(this, 15*1000L);
			} catch (IOException e) {
				e.printStackTrace();
			}
			updateView();

		}

	}

	int currentProgress;

	public void showPopupWindowAtBottom(View v, int width, int height,
			final int gravity, final int x, final int y) {
		// The popup is created and stored now, then shown 250 ms later from a new Handler; the
		// runnable reads the popupWindow field when it fires instead of keeping its own reference.
		popupWindow = new PopupWindow(v, width, height);
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				popupWindow
						.showAtLocation(mPageWidget, gravity, x, y);
			}

		}, 250);

	}

	public void showChapterDialog() {
		
	}

}
