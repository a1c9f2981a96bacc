/*
 * Tests the reading screen on a copy of book 1 stored the way a download stores it: setUp inserts
 * the shelf row and writes the server's UTF-8 text re-encoded as GBK under external storage, and
 * open() starts BookreadingActivity with only the book id. Helpers inject touches into the page
 * widget, press the menu key, tap menu items and read the panel that follows, while the main
 * looper's clock is advanced so animations and timers run. Page positions are byte offsets into
 * the GBK data, read from the static pagefactory, and the pixel checks rely on native graphics.
 */
package com.teltatro.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.teltatro.reader.R;
import com.teltatro.reader.bean.Book;
import com.teltatro.reader.bean.BookReadSetting;
import com.teltatro.reader.util.DbDataOperation;
import com.teltatro.reader.util.DbTags;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The reader on book 1 of the server stand-in, stored as the app stores a download. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookreadingActivityTest {
	/**
	 * The charset the app uses for stored books; all positions below count bytes in this encoding.
	 */
	static final Charset GBK = Charset.forName("GBK");
	/**
	 * Tap x positions on the 320-pixel-wide page, one on each half: the right one turns forward,
	 * the left one back.
	 */
	static final int RIGHT = 270, LEFT = 50;
	String text;
	byte[] gbk;
	File file;
	ContentResolver resolver;
	ActivityController<BookreadingActivity> reader;
	BookreadingActivity a;

	@Before
	public void setUp() throws Exception {
		// Kept both as text, for boundary checks, and as its GBK bytes, which are written to the
		// file and used to turn shares into offsets.
		text = new String(Files.readAllBytes(Paths.get("stubs/server/data/txt/1.txt")), "UTF-8");
		gbk = text.getBytes(GBK);
		resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// A shelf row for id 1 with relative paths and progress "0.0%", matching what a download
		// stores.
		DbDataOperation.insertToBookInfo(resolver, 1, "渡口", "佚名", "bookbao/Txt/1.txt",
				"bookbao/pic/1.jpg", "t", "t", "2", "0.0%");
		// The relative path of the row resolved against external storage, where the reader looks
		// for it.
		file = new File(Environment.getExternalStorageDirectory(), "bookbao/Txt/1.txt");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(gbk);
		}
	}

	void open() {
		Book book = new Book();
		book.setBookId(1);
		// Only the id is passed; the rest of the book comes from the row inserted in setUp.
		reader = Robolectric.buildActivity(BookreadingActivity.class, new Intent().putExtra("BO", book))
				.setup();
		a = reader.get();
		// Runs what the activity posted while starting, so the first page is ready.
		idle(0);
	}

	static void idle(long ms) {
		// Advances the main looper's clock by ms, running every delayed task that falls due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	View widget() {
		// The first child of the content frame, that is the view the activity set as its content.
		return ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** A frame of the screen: the content drawn as the window draws it, running computeScroll. */
	Bitmap shown() {
		// The page size the tests assume; drawing the content runs computeScroll as a window frame
		// would.
		Bitmap frame = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
		a.findViewById(android.R.id.content).draw(new Canvas(frame));
		return frame;
	}

	/** A tap at x, and the turn's animation. */
	void touch(float x) {
		widget().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 200, 0));
		widget().dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, 200, 0));
		// The 1000 ms let any page slide run to its end before the next check.
		idle(1000);
	}

	int begin() {
		return BookreadingActivity.pagefactory.getM_mbBufBegin();
	}

	/** Whether pos is between two characters of the GBK text. */
	boolean boundary(int pos) {
		// A pos that splits a two-byte character makes the decoded prefix end in a replacement
		// character, so the prefix no longer matches the text and this returns false.
		return text.startsWith(new String(gbk, 0, pos, GBK));
	}

	/** The menu key pressed and released, as the window gets it. */
	void menuKey() {
		View decor = a.getWindow().getDecorView();
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		idle(0);
	}

	/** Opens the menu by its key if needed and taps an item; a panel shows 250 ms later. */
	void menu(int position) {
		// The menu key toggles the menu, so it is pressed only when the menu is hidden.
		if (!a.tabMenu.isShowing()) {
			menuKey();
		}
		// The item grid is the second child of the menu's content view.
		GridView body = (GridView) ((ViewGroup) a.tabMenu.getContentView()).getChildAt(1);
		body.performItemClick(body.getChildAt(position), position, position);
		// 300 ms covers the 250 ms delay before the panel appears.
		idle(300);
	}

	@SuppressWarnings("unchecked")
	<T extends View> T panel(int id) {
		// The cast is unchecked; the caller's target type decides T.
		return (T) a.popupWindow.getContentView().findViewById(id);
	}

	void back() {
		// Calls onKeyDown directly; back closes an open panel, as later tests show, before it
		// leaves the book.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * Counts the pixels of the current page bitmap that have exactly this colour.
	 */
	int pixels(int color) {
		int n = 0;
		Bitmap page = a.mCurPageBitmap;
		for (int x = 0; x < page.getWidth(); x++) {
			for (int y = 0; y < page.getHeight(); y++) {
				n += page.getPixel(x, y) == color ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	public void opensOnItsFirstPageShownByTheWidget() throws Exception {
		open();
		assertEquals(0, begin());
		// Over 500 black pixels means text was drawn; the corner colour covering more than half of
		// the 320 by 470 page means it is the background.
		assertTrue(pixels(0xff000000) > 500);
		assertTrue(pixels(a.mCurPageBitmap.getPixel(0, 0)) > 320 * 470 / 2);
		// The widget draws the page bitmap unscaled at the origin, so the frame equals it.
		assertTrue(shown().sameAs(a.mCurPageBitmap));
	}

	@Test
	public void aMissingFileGivesItsToast() {
		file.delete();
		open();
		assertEquals("电子书不存在!!!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void touchesTurnThroughEveryPageAndBackWithToastsAtTheEnds() throws Exception {
		open();
		touch(LEFT);
		// A left tap on the first page only shows a toast.
		assertEquals("已到第一页！", ShadowToast.getTextOfLatestToast());
		List<Integer> starts = new ArrayList<Integer>();
		starts.add(0);
		touch(RIGHT);
		Bitmap shown = shown();
		// After a forward turn the frame shows the next-page bitmap, not the current one.
		assertTrue(shown.sameAs(a.mNextPageBitmap) && !shown.sameAs(a.mCurPageBitmap));
		// Turns forward until the last-page toast; each new start must be larger than the previous
		// one and fall between characters.
		for (; !"已到最后一页！".equals(ShadowToast.getTextOfLatestToast()); touch(RIGHT)) {
			assertTrue(begin() > starts.get(starts.size() - 1) && boundary(begin()));
			starts.add(begin());
		}
		assertTrue(starts.size() > 5);
		// Walks back from the second-to-last start down to 0, and each backward turn must land
		// exactly on the recorded start.
		for (int i = starts.size() - 2; i >= 0; i--) {
			touch(LEFT);
			assertEquals((int) starts.get(i), begin());
		}
		// Reset so the final assertion sees the toast of this tap, not an earlier one.
		ShadowToast.reset();
		touch(LEFT);
		assertEquals("已到第一页！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void fontSizeThemeAndBrightnessPanelsKeepThePage() throws Exception {
		open();
		touch(RIGHT);
		int second = begin();
		touch(LEFT);
		menu(0);
		SeekBar size = panel(R.id.fontSizeProgress);
		// The font size bar starts at 40, and moving it sets the paint's text size directly while
		// the page stays at offset 0.
		assertEquals(40, size.getProgress());
		size.setProgress(30);
		assertEquals(30, BookreadingActivity.pagefactory.getmPaint().getTextSize(), 0);
		assertEquals(0, begin());
		back();
		assertNull(a.popupWindow);
		touch(RIGHT);
		// With the smaller font a page holds more text, so the second page now starts later than
		// before.
		assertTrue(begin() > second);
		int page = begin();
		menu(1);
		GridView themes = panel(R.id.gvReadTheme);
		themes.performItemClick(themes.getChildAt(1), 1, 1);
		assertEquals("粉红回忆", ShadowToast.getTextOfLatestToast());
		// Theme 1 repaints the background and keeps the page where it was.
		assertEquals(0xfff8d7e3, a.mCurPageBitmap.getPixel(0, 0));
		assertEquals(page, begin());
		back();
		menu(2);
		((SeekBar) panel(R.id.brightnessControlProgress)).setProgress(100);
		// The brightness bar writes its progress into the system brightness setting.
		assertEquals(100, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));
	}

	@Test
	public void autoFlipTurnsAPageEveryFifteenSecondsUntilStopped() throws Exception {
		open();
		menu(3);
		// Item 3 starts the automatic turning, and its label changes to the stop text.
		assertEquals("开始阅读", ShadowToast.getTextOfLatestToast());
		GridView body = (GridView) ((ViewGroup) a.tabMenu.getContentView()).getChildAt(1);
		assertEquals("停止阅读", body.getAdapter().getItem(3));
		// The first automatic turn has happened within a second; the next comes 15 seconds later.
		idle(1000);
		int second = begin();
		assertTrue(second > 0);
		idle(15000);
		int third = begin();
		assertTrue(third > second);
		menu(3);
		assertEquals("停止阅读", ShadowToast.getTextOfLatestToast());
		// After stopping, a minute passes with no turn.
		idle(60000);
		assertEquals(third, begin());
		// the menu key closes the menu and opens it again
		menuKey();
		assertFalse(a.tabMenu.isShowing());
		menuKey();
		assertTrue(a.tabMenu.isShowing());
	}

	@Test
	public void leavingWithAutoFlipOnLeavesTheNextReaderWhereItIs() throws Exception {
		// A new reader opened after one left with automatic turning on must not start turning by
		// itself.
		open();
		menu(3);
		a.tabMenu.dismiss();
		back();
		reader.pause().stop().destroy();
		open();
		int position = begin();
		idle(60000);
		assertEquals(position, begin());
	}

	@Test
	public void jumpGoesToTheBarsShareOfTheTextInAnyLocale() throws Exception {
		// The default locale writes decimals with a comma, yet the percent text must still use a
		// dot, as the check with Locale.US shows.
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			open();
			menu(4);
			assertEquals("0.0%", ((TextView) panel(R.id.tvCurrentProgress)).getText().toString());
			SeekBar bar = panel(R.id.sbJump);
			int progress = 500;
			// Steps the per-mille value up until its byte offset falls inside a two-byte
			// character, so the jump must move to the next character start, within 40 bytes.
			while (boundary(gbk.length * progress / 1000)) {
				progress++;
			}
			int target = gbk.length * progress / 1000;
			bar.setProgress(progress);
			assertTrue(boundary(begin()) && begin() >= target && begin() < target + 40);
			((View) panel(R.id.ibtnJumpUp)).performClick();
			// The up button moves the bar by one step.
			assertEquals(progress + 1, bar.getProgress());
			back();
			menu(4);
			// A reopened panel shows the current offset as a percent with one decimal and sets the
			// bar to its per-mille share, within one step.
			assertEquals(String.format(Locale.US, "%.1f%%", begin() * 100f / gbk.length),
					((TextView) panel(R.id.tvCurrentProgress)).getText().toString());
			assertEquals(begin() * 1000f / gbk.length, ((SeekBar) panel(R.id.sbJump)).getProgress(), 1);
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void customColoursInHexAndNightModeRepaintThePage() throws Exception {
		open();
		menu(5);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((SeekBar) dialog.findViewById(R.id.redForegroundSeekBar)).setProgress(255);
		((SeekBar) dialog.findViewById(R.id.greenForegroundSeekBar)).setProgress(10);
		((SeekBar) dialog.findViewById(R.id.greenBackgroundSeekBar)).setProgress(128);
		// Each colour is shown as R, G, B and the hex of the three bytes: 255, 10, 0 gives
		// #FF0A00, and green 128 alone gives #008000.
		assertEquals("字体颜色：R:255,G:10,B:0  -->#FF0A00",
				((TextView) dialog.findViewById(R.id.fontColorTxt)).getText().toString());
		assertTrue(((TextView) dialog.findViewById(R.id.backgroundColorTxt)).getText().toString()
				.endsWith("#008000"));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		// Confirming repaints the page with the chosen background and text colours.
		assertEquals(0xff008000, a.mCurPageBitmap.getPixel(0, 0));
		assertTrue(pixels(0xffff0a00) > 500);
		menu(6);
		// Item 6 is the night mode, with its own background and text colours.
		assertEquals(0xff262426, a.mCurPageBitmap.getPixel(0, 0));
		assertTrue(pixels(0xff525552) > 500);
	}

	@Test
	public void aBookWithNoStoredProgressStoresItOnBack() throws Exception {
		// A row with a null progress column, to check that back still stores progress and
		// position.
		ContentValues none = new ContentValues();
		none.putNull("book_progress");
		DbDataOperation.updateValuesToTable(resolver, Uri.parse(DbTags.URI_TABLE_BOOK_INFO), none,
				"book_httpbid=?", new String[] { "1" });
		open();
		touch(RIGHT);
		back();
		Book book = DbDataOperation.getoneBookInfo(resolver, 1).get(0);
		assertEquals(BookreadingActivity.pagefactory.getStrPercent(), book.getBookProgress());
		assertEquals(begin(), book.getBookBeginPosition());
	}

	@Test
	public void backStoresTheReadingStateAndTheNextOpeningResumesWithIt() throws Exception {
		open();
		// Font size 30 and theme position 2, which is stored as background style "3".
		menu(0);
		((SeekBar) panel(R.id.fontSizeProgress)).setProgress(30);
		back();
		menu(1);
		GridView themes = panel(R.id.gvReadTheme);
		themes.performItemClick(themes.getChildAt(2), 2, 2);
		back();
		a.tabMenu.dismiss();
		touch(RIGHT);
		touch(RIGHT);
		touch(RIGHT);
		int position = begin();
		String percent = BookreadingActivity.pagefactory.getStrPercent();
		back();
		Book book = DbDataOperation.getoneBookInfo(resolver, 1).get(0);
		assertEquals(percent, book.getBookProgress());
		assertEquals(position, book.getBookBeginPosition());
		BookReadSetting setting = DbDataOperation.getBookreadsetting(resolver, "1").get(0);
		assertEquals(30, setting.getBookFontsize());
		assertEquals("3", setting.getBookBgStyle());
		// A new reader resumes at the stored offset with the stored font size and theme
		// background.
		open();
		assertEquals(position, begin());
		assertEquals(30, BookreadingActivity.pagefactory.getM_fontSize());
		assertEquals(0xffcfe3f7, a.mCurPageBitmap.getPixel(0, 0));
	}
}
