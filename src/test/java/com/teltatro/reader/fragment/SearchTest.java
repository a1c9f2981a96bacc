/*
 * Robolectric tests of the search tab. setUp marks the server online, starts MainActivity and
 * checks the search radio button. Each test then clicks views and calls top(), which idles the
 * main looper before asking which fragment a container now shows. Network replies arrive in the
 * background, so the tests poll with TestSupport.waitFor until a list or dialog shows the expected
 * state. ids() reads only Book items, skipping headers and footers. clickRow checks that the
 * description page was started and returns its Book. The dialog helpers scan every dialog shown,
 * because the startup update check may raise one too. The tests cover category lists, paging at
 * the footer, the keyword screen with its tags and results, a server that is down, leaving a page
 * before its reply, and having no network.
 */
package com.teltatro.reader.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.teltatro.reader.R;
import com.teltatro.reader.TestSupport;
import com.teltatro.reader.activity.BookdescriptionActivity;
import com.teltatro.reader.activity.MainActivity;
import com.teltatro.reader.bean.Book;
import com.teltatro.reader.service.MainApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The search tab's category grid, category lists, keyword screen and results. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		// Online before the activity is built, so the requests made during setup are answered.
		TestSupport.serverOnline();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		((RadioButton) activity.findViewById(R.id.search_book_radiobtn)).setChecked(true);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The fragment shown on top in a container, after pending transactions ran. */
	private Fragment top(int container) {
		// Idling first lets committed transactions take effect. findFragmentById then gives the
		// fragment in the container, or null once its back stack entry is popped.
		idle();
		return activity.getSupportFragmentManager().findFragmentById(container);
	}

	private View click(View root, int id) {
		root.findViewById(id).performClick();
		// Meant only for clicks that open a page in search_frag; it returns that page's root view.
		return top(R.id.search_frag).getView();
	}

	/** Ids of the books a list shows, header and footer left out. */
	private static List<Integer> ids(ListView list) {
		List<Integer> ids = new ArrayList<Integer>();
		// A list with no adapter yet yields an empty list rather than failing.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// Header and footer positions hold no Book, so the result is just the book ids in
			// order.
			if (list.getItemAtPosition(i) instanceof Book) {
				ids.add(((Book) list.getItemAtPosition(i)).getBookId());
			}
		}
		return ids;
	}

	private static CharSequence text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText();
	}

	/** Clicks a row as the list would and gives the book the description page was sent. */
	private Book clickRow(ListView list, int position) {
		// Uses position both as the child index and as the row id. This matches the adapter only
		// while the list is not scrolled and the header sits at child 0.
		list.performItemClick(list.getChildAt(position), position, position);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(BookdescriptionActivity.class.getName(), intent.getComponent().getClassName());
		return (Book) intent.getSerializableExtra("BO");
	}

	@Test
	public void genreListShowsRowsOpensABookAndGoesBack() throws Exception {
		ViewGroup searchFrag = (ViewGroup) activity.findViewById(R.id.search_frag);
		// Clicking a category cell adds its list page on top of the grid in search_frag.
		View page = click(searchFrag, R.id.novel_category_wuxia_tv);
		assertTrue(top(R.id.search_frag) instanceof BookCategoryListFragment);
		assertEquals("武侠小说", ((TextView) page.findViewById(R.id.book_category_list_title_tv)).getText());
		final ListView list = (ListView) page.findViewById(R.id.book_category_list_view);
		// Waits for books 1 and 2 and more than two laid-out children, that is the header and both
		// rows.
		TestSupport.waitFor(() -> ids(list).equals(Arrays.asList(1, 2)) && list.getChildCount() > 2);

		// Child 0 is the header, so child 1 is the first book, 剑影寒江.
		View row = list.getChildAt(1);
		assertEquals("剑影寒江", text(row, R.id.book_list_item_name_tv));
		assertEquals("青山客", text(row, R.id.book_list_item_author_tv));
		assertEquals("武侠小说", text(row, R.id.book_list_item_type_tv));
		assertEquals("2k", text(row, R.id.book_list_item_size_tv));
		// The finished marker is visible for book 1 and gone for book 2, the unfinished one.
		assertEquals(View.VISIBLE, row.findViewById(R.id.book_list_item_isfinished_ll).getVisibility());
		assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.book_list_item_isfinished_ll)
				.getVisibility());
		final ImageView cover = (ImageView) row.findViewById(R.id.book_list_item_cover_iv);
		// The cover starts as the default drawable; once it comes from another source, the
		// downloaded image has replaced it.
		TestSupport.waitFor(() -> shadowOf(cover.getDrawable()).getCreatedFromResId()
				!= R.drawable.default_book_cover);

		assertEquals("剑影寒江", clickRow(list, 1).getBookName());

		page.findViewById(R.id.back_btn).performClick();
		// The back button pops the list page, leaving search_frag with its grid as the one child.
		assertNull(top(R.id.search_frag));
		// only the category grid is left
		assertEquals(1, searchFrag.getChildCount());
	}

	@Test
	public void listKindAndNextPageOnScrollingToTheFooter() throws Exception {
		View page = click(activity.findViewById(R.id.search_frag), R.id.novel_category_finished_books_tv);
		final ListView finished = (ListView) page.findViewById(R.id.book_category_list_view);
		// The finished-books list shows only books 1, 4 and 6.
		TestSupport.waitFor(() -> ids(finished).equals(Arrays.asList(1, 4, 6)));

		// the home tab's list (CID=0): the fragment is the list's scroll listener
		final ListView home = (ListView) activity.findViewById(R.id.home_frag)
				.findViewById(R.id.book_category_list_view);
		TestSupport.waitFor(() -> ids(home).equals(Arrays.asList(1, 2, 3, 4, 5)));
		// The listener sits in a private field of AbsListView and is read by reflection.
		AbsListView.OnScrollListener listener = ReflectionHelpers.getField(home, "mOnScrollListener");
		// header, five books and the footer, all in view
		listener.onScroll(home, 0, 7, 7);
		// Going idle with the footer shown loads the next page, which adds books 6 to 8 after the
		// first five.
		listener.onScrollStateChanged(home, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		TestSupport.waitFor(() -> ids(home).equals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8)));
	}

	@Test
	public void keywordScreenTagsSearchClearAndBack() throws Exception {
		View screen = click(activity.findViewById(R.id.search_frag), R.id.search_keyword_input_ll);
		assertTrue(top(R.id.search_frag) instanceof KeywordSearchFragment);
		final LinearLayout rows = (LinearLayout) screen.findViewById(R.id.keyword_display_random_ll);
		// the server sends more tags than the ten cells hold
		TestSupport.waitFor(() -> rows.getChildCount() == 5);
		List<String> tags = new ArrayList<String>();
		for (int i = 0; i < 10; i++) {
			// Cell i sits in row i / 2, column i % 2; for example, i = 9 is row 4, column 1,
			// "青山客".
			tags.add(((TextView) ((LinearLayout) rows.getChildAt(i / 2)).getChildAt(i % 2))
					.getText().toString());
		}
		assertEquals(Arrays.asList("星海归舟", "剑影寒江", "梧桐巷的夏天", "雪夜刀声", "雾中钟楼",
				"一封寄往宋朝的信", "长安灯火", "写字楼里的猫", "苏砚秋", "青山客"), tags);

		MainApplication app = (MainApplication) activity.getApplication();
		EditText keyword = (EditText) screen.findViewById(R.id.search_keyword_input_et);
		((LinearLayout) rows.getChildAt(4)).getChildAt(1).performClick();
		assertEquals("青山客", keyword.getText().toString());
		assertTrue(app.isSearch());
		waitForResults(1, 2);

		screen.findViewById(R.id.clear_text_iv).performClick();
		// Clearing removes the results fragment from its container, empties the input and resets
		// the flag.
		assertNull(top(R.id.keyword_display_random_fl));
		assertEquals("", keyword.getText().toString());
		assertFalse(app.isSearch());

		screen.findViewById(R.id.search_btn).performClick();
		// An empty keyword is refused with a toast before any request is sent.
		assertTrue(ShadowToast.showedToast("关键字不能为空"));

		keyword.setText("武侠");
		screen.findViewById(R.id.search_btn).performClick();
		// "武侠" matches no book, so the server's empty result is reported in a dialog.
		TestSupport.waitFor(() -> shownDialog("没有找到与“武侠”相关的书籍"));
		// Clears the input and the search before trying the next keyword.
		screen.findViewById(R.id.clear_text_iv).performClick();

		keyword.setText("青山客");
		screen.findViewById(R.id.search_btn).performClick();
		// position 0 is the ad header
		assertEquals("雪夜刀声", clickRow(waitForResults(1, 2), 2).getBookName());

		// The first back only ends the search; the second leaves the keyword screen itself.
		screen.findViewById(R.id.back_btn).performClick();
		assertFalse(app.isSearch());
		assertEquals("", keyword.getText().toString());
		assertNull(top(R.id.keyword_display_random_fl));
		screen.findViewById(R.id.back_btn).performClick();
		assertNull(top(R.id.search_frag));
	}

	private ListView waitForResults(Integer... books) throws Exception {
		// Results live in the fragment placed in keyword_display_random_fl, so a search must have
		// been started.
		final ListView list = (ListView) top(R.id.keyword_display_random_fl).getView()
				.findViewById(R.id.book_search_list_view);
		// The varargs become a list of Integer, comparable with the ids the list shows.
		TestSupport.waitFor(() -> ids(list).equals(Arrays.asList(books)) && list.getChildCount() > 2);
		return list;
	}

	/** Looks through every dialog shown, as the update check may show one too. */
	private static boolean shownDialog(String message) {
		// Counts only dialogs still showing, so a dismissed dialog does not match.
		return dialogs(message, true) > 0;
	}

	/** How many dialogs with this message were shown, counting only those still showing if asked. */
	private static int dialogs(String message, boolean showing) {
		int n = 0;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// With showing false, every dialog ever shown is counted, open or dismissed.
			// String.valueOf turns a missing message into "null", which no expected message
			// equals.
			if (dialog instanceof AlertDialog && (dialog.isShowing() || !showing)
					&& message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void aSearchWithTheServerDownClosesItsDialogWithTheToast() throws Exception {
		View screen = click(activity.findViewById(R.id.search_frag), R.id.search_keyword_input_ll);
		// The server goes down only after the keyword screen has opened, so just the search
		// request fails.
		TestSupport.serverDown();
		((EditText) screen.findViewById(R.id.search_keyword_input_et)).setText("青山客");
		screen.findViewById(R.id.search_btn).performClick();
		TestSupport.waitFor(() -> ShadowToast.showedToast("无法链接网络！"));
		// The progress dialog was shown exactly once and, by the next check, is already dismissed
		// when the toast appears.
		assertEquals(1, dialogs("正在搜索，请稍后...", false));
		assertFalse(shownDialog("正在搜索，请稍后..."));
	}

	@Test
	public void leavingAListOrASearchBeforeItsReplyShowsNothing() throws Exception {
		TestSupport.serverDown();
		// Toasts from startup are cleared so the checks below see only this test's toasts.
		ShadowToast.reset();
		// the list's back button pops it as this does, here before the request is answered
		activity.findViewById(R.id.novel_category_wuxia_tv).performClick();
		// Popping before the reply leaves no list page on top.
		activity.getSupportFragmentManager().popBackStack();
		assertNull(top(R.id.search_frag));
		// Gives the background request time to fail, then idling delivers its callbacks.
		Thread.sleep(300);
		idle();
		assertTrue(ShadowToast.showedToast("数据加载中.."));
		// The request had started, as the loading toast shows, but its failure is not shown after
		// the page is gone.
		assertFalse(ShadowToast.showedToast("服务器错误！"));

		View screen = click(activity.findViewById(R.id.search_frag), R.id.search_keyword_input_ll);
		((EditText) screen.findViewById(R.id.search_keyword_input_et)).setText("青山客");
		screen.findViewById(R.id.search_btn).performClick();
		// Back is pressed straight after the search starts, before any reply.
		screen.findViewById(R.id.back_btn).performClick();
		assertNull(top(R.id.keyword_display_random_fl));
		// The progress dialog still closes once, and the failed reply shows no network toast.
		TestSupport.waitFor(() -> dialogs("正在搜索，请稍后...", false) == 1
				&& !shownDialog("正在搜索，请稍后..."));
		assertFalse(ShadowToast.showedToast("无法链接网络！"));
	}

	@Test
	public void offlineCategoryGivesTheToastAndSendsNothing() throws Exception {
		// With the device offline, the category click is refused before any request is made.
		TestSupport.setOnline(false);
		ShadowToast.reset();
		View page = click(activity.findViewById(R.id.search_frag), R.id.novel_category_lishi_tv);
		assertTrue(ShadowToast.showedToast("当前网络不可用！"));
		// Waits and idles so that any request, had one started, would have had time to report.
		Thread.sleep(300);
		idle();
		ListView list = (ListView) page.findViewById(R.id.book_category_list_view);
		// a request would add the header and footer and announce itself with "数据加载中.."
		assertEquals(0, list.getHeaderViewsCount());
		assertNull(list.getAdapter());
		assertFalse(ShadowToast.showedToast("数据加载中.."));
	}
}
