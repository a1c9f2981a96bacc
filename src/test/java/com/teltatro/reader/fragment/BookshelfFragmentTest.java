/*
 * Robolectric tests of the bookshelf tab. Each test seeds book_info rows through DbDataOperation,
 * may write cover or text files under the test storage folder, and only then calls openShelf,
 * because the shelf reads what is already stored when it opens. The activity, shelf and pages
 * fields stay null until openShelf runs. The page and cell helpers reach a grid and its cells
 * inside the scroll layout, and contextMenu drives the long-press menu. The tests cover pages of
 * nine, covers, refresh, swiping, opening a book, the details dialog and deletion.
 */
package com.teltatro.reader.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.teltatro.reader.R;
import com.teltatro.reader.TestSupport;
import com.teltatro.reader.activity.BookreadingActivity;
import com.teltatro.reader.activity.MainActivity;
import com.teltatro.reader.bean.Book;
import com.teltatro.reader.util.DbDataOperation;
import com.teltatro.reader.view.BookshelfScrollLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class BookshelfFragmentTest {
	/**
	 * Uses the application's resolver, so rows go through the same provider the running app reads.
	 */
	private ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
	private MainActivity activity;
	private View shelf;
	private BookshelfScrollLayout pages;

	/** Rows from..to; the shelf lists the newest first. Paths as a download records them. */
	private void insertBooks(int from, int to) {
		for (int id = from; id <= to; id++) {
			// For id 3 this gives name "书3", add time "2024-01-03", size "30" (string
			// concatenation, not 3 × 10) and progress "3%". Because of id % 10, id 10 gets
			// "2024-01-00".
			DbDataOperation.insertToBookInfo(resolver, id, "书" + id, "作者", "bookbao/Txt/" + id + ".txt",
					"bookbao/pic/" + id + ".jpg", "2024-01-0" + id % 10, "", id + "0", id + "%");
		}
	}

	/** Starts the app as a user does, lets its update check settle and opens the shelf tab. */
	private void openShelf() throws Exception {
		// Marked online before the activity exists, so the update check made at startup gets an
		// answer.
		TestSupport.serverOnline();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Startup ends in either a toast or an alert dialog. Waiting for one keeps a late startup
		// dialog from being taken for the tests' own menus.
		TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null
				|| ShadowAlertDialog.getLatestAlertDialog() != null);
		((RadioButton) activity.findViewById(R.id.bookshelf_radiobtn)).setChecked(true);
		// Runs the fragment switch that checking the radio button queued on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		shelf = activity.findViewById(R.id.bookshelf_frag);
		pages = (BookshelfScrollLayout) shelf.findViewById(R.id.bookshelf_sl);
	}

	private GridView page(int index) {
		// Each child of the scroll layout is one page grid; index 0 is the first page.
		return (GridView) pages.getChildAt(index);
	}

	private TextView cell(int page, int position) {
		// The position is a child index in the laid-out grid. With the newest first, cell(p, 0) is
		// the highest id on that page.
		return (TextView) page(page).getChildAt(position);
	}

	/** Long-presses the cell and picks the context menu item at index (阅读, 详细信息, 删除). */
	private void contextMenu(TextView cell, int index) {
		cell.performLongClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The menu is the most recent alert dialog, so the long click must have shown it just
		// before.
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(menu).clickOnItem(index);
		// Idling delivers whatever the chosen item started, such as the details or delete dialog.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static File file(String path) {
		// Relative paths resolve under the storage folder that TestMainApplication empties and
		// points external storage at.
		return new File(Environment.getExternalStorageDirectory(), path);
	}

	@Test
	public void booksFillPagesOfNineWithTheirCoversAndRefreshReloads() throws Exception {
		insertBooks(1, 9);
		file("bookbao/pic").mkdirs();
		// Only book 9 gets a real image, 30 by 40 pixels, written as PNG data under the .jpg name
		// it is recorded with.
		ImageIO.write(new BufferedImage(30, 40, BufferedImage.TYPE_INT_RGB), "png", file("bookbao/pic/9.jpg"));
		openShelf();

		// Nine rows exactly fill one page.
		assertEquals(1, pages.getChildCount());
		assertEquals(9, page(0).getCount());
		assertEquals("书9", cell(0, 0).getText().toString());
		// The downloaded cover (30 wide) above the name; the placeholder (60 wide) without one.
		assertEquals(30, cell(0, 0).getCompoundDrawables()[1].getIntrinsicWidth());
		// Cell 1 is book 8, which has no file, so it shows the placeholder.
		assertEquals(60, cell(0, 1).getCompoundDrawables()[1].getIntrinsicWidth());

		// A tenth row is added after the shelf is open, so it appears only once the refresh button
		// reloads.
		insertBooks(10, 10);
		shelf.findViewById(R.id.update_book_shelf_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Ten books now need two pages: page 0 holds 书10 down to 书2, and page 1 holds 书1 alone.
		assertEquals(2, pages.getChildCount());
		assertEquals("书10", cell(0, 0).getText().toString());
		assertEquals(1, page(1).getCount());
		assertEquals("书1", ((Book) page(1).getItemAtPosition(0)).getBookName());
	}

	@Test
	public void swipeTurnsThePageAndTheStripShowsItsNumber() throws Exception {
		insertBooks(1, 10);
		openShelf();
		// The layout has run during setup, so the width is one page width.
		int width = pages.getWidth();
		long t = SystemClock.uptimeMillis();
		// The drag goes from 90% to 10% of the width, moving left by 80% of a page.
		float[] xs = { width * 0.9f, width * 0.6f, width * 0.3f, width * 0.1f };
		for (int i = 0; i < xs.length; i++) {
			// The first point is ACTION_DOWN, the last ACTION_UP and the two between ACTION_MOVE.
			int action = i == 0 ? MotionEvent.ACTION_DOWN
					: i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// All events share down time t and are 50 ms apart at y = 100, so the gesture reads as
			// a drag.
			pages.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, action, xs[i], 100, 0));
		}
		// The Scroller runs on the clock and is applied as the window draws.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View window = activity.getWindow().getDecorView();
		// Drawing the decor view into a bitmap makes the layout apply the scroller's position,
		// which it does while drawing.
		window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));

		// The scroll stops at exactly one page width, so the second page is in view.
		assertEquals(width, pages.getScrollX());
		LinearLayout strip = (LinearLayout) shelf.findViewById(R.id.bookshelf_page_ll);
		// The strip's child 1 is the second page's indicator and shows its number.
		assertEquals("2", ((TextView) strip.getChildAt(1)).getText().toString());
	}

	@Test
	public void tapOpensTheReaderWithThatBook() throws Exception {
		insertBooks(1, 2);
		openShelf();
		// With two books, newest first, position 1 is book 1; its position is also passed as the
		// row id.
		page(0).performItemClick(cell(0, 1), 1, 1);

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(BookreadingActivity.class.getName(), intent.getComponent().getClassName());
		// The reader receives the Book as the serializable extra "BO".
		assertEquals("书1", ((Book) intent.getSerializableExtra("BO")).getBookName());
	}

	@Test
	public void detailsDialogDescribesTheLongPressedBook() throws Exception {
		insertBooks(1, 2);
		openShelf();
		// Index 1 of the menu is 详细信息.
		contextMenu(cell(0, 1), 1);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("详细信息", shadowOf(dialog).getTitle().toString());
		// Each field comes from insertBooks for id 1: progress "1%", size "10" and add time
		// "2024-01-01".
		assertEquals("书名：书1\n进度：1%\n大小：10\n添加时间：2024-01-01", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void deleteRemovesTheRowAndWithTheBoxCheckedItsFiles() throws Exception {
		insertBooks(1, 2);
		file("bookbao/pic").mkdirs();
		file("bookbao/Txt").mkdirs();
		for (int id = 1; id <= 2; id++) {
			file("bookbao/pic/" + id + ".jpg").createNewFile();
			file("bookbao/Txt/" + id + ".txt").createNewFile();
		}
		openShelf();

		for (int id = 2; id >= 1; id--) {
			// The newest is first: book 2, left with its files, then book 1 with them.
			contextMenu(cell(0, 0), 2);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			((CheckBox) shadowOf(dialog).getView()).setChecked(id == 1);
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();

			// After deleting book id, id - 1 rows remain in both the table and the grid.
			assertEquals(id - 1, DbDataOperation.getBookInfo(resolver).size());
			assertEquals(id - 1, page(0).getCount());
			// Book 2 was deleted unchecked, so its files stay; book 1 was deleted checked, so its
			// files are removed.
			assertEquals(id == 2, file("bookbao/pic/" + id + ".jpg").exists());
			assertEquals(id == 2, file("bookbao/Txt/" + id + ".txt").exists());
		}
	}
}
