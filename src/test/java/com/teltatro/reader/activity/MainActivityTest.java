/*
 * Exercises MainActivity against the local book server: setUp brings the server and network up and
 * points the server's feedback output at a fresh temporary path through a system property, and
 * serverVersion writes a properties file whose path it hands over in bookserver.update. start()
 * builds the activity and waits until its startup version check has answered, either with the
 * up-to-date toast or with the update dialog. Tests then switch tabs, press back, accept an
 * update, send feedback and call the AppUtil helpers on the real activity.
 */
package com.teltatro.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.teltatro.reader.R;
import com.teltatro.reader.TestSupport;
import com.teltatro.reader.service.MainApplication;
import com.teltatro.reader.util.AppUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The main window, its tabs, the update check, feedback and app calls. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private File feedback;

	@Before
	public void setUp() throws Exception {
		TestSupport.serverOnline();
		// Creating and deleting the temporary file gives a unique path with no file behind it, so
		// feedback.exists() shows whether anything was written.
		feedback = File.createTempFile("feedback", ".txt");
		feedback.delete();
		System.setProperty("bookserver.feedback", feedback.getPath());
	}

	@After
	public void tearDown() {
		// The server lives for the whole JVM, so the properties are cleared to keep one test's
		// settings from reaching the next.
		System.clearProperty("bookserver.update");
		System.clearProperty("bookserver.feedback");
	}

	/** The server's latest version: 1 is the installed one, 2 is newer. */
	private void serverVersion(int code) throws Exception {
		File update = File.createTempFile("update", ".properties");
		// The version file: code, name as the code plus ".0", and the package path under the
		// server's files.
		Files.write(update.toPath(), ("versionCode=" + code + "\nversionName=" + code
				+ ".0\nfile=update/reader.apk\n").getBytes(StandardCharsets.UTF_8));
		System.setProperty("bookserver.update", update.getPath());
	}

	/** Clicks the dialog's positive button; the dialog posts the click to the main looper. */
	private static void confirm(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The click is posted, so the looper must run before its effect can be seen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the window and waits for its update check's answer. */
	private MainActivity start() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Either result ends the wait; the version set before start decides which one comes.
		TestSupport.waitFor(() -> ShadowToast.showedToast("已经是最新版本")
				|| ShadowAlertDialog.getLatestAlertDialog() != null);
		return activity;
	}

	@Test
	public void startShowsHomeTabWithServerBooksAndSwitchesTabs() throws Exception {
		serverVersion(1);
		MainActivity activity = start();
		final TabHost host = (TabHost) activity.findViewById(android.R.id.tabhost);
		assertEquals("home_tab", host.getCurrentTabTag());
		final ListView home = (ListView) activity.findViewById(R.id.home_frag)
				.findViewById(R.id.book_category_list_view);
		// the ad header, five books of CID=0's first page and the footer
		TestSupport.waitFor(() -> home.getAdapter() != null && home.getAdapter().getCount() == 7);
		assertTrue(ShadowToast.showedToast("已经是最新版本"));

		int[] buttons = { R.id.search_book_radiobtn, R.id.bookshelf_radiobtn,
				R.id.setting_radiobtn, R.id.home_radiobtn };
		int[] frags = { R.id.search_frag, R.id.bookshelf_frag, R.id.setting_frag, R.id.home_frag };
		String[] tags = { "search_tab", "bookshelf_tab", "setting_tab", "home_tab" };
		// Each radio button selects the tab with the matching tag and content view; home comes
		// last, returning to where the test began.
		for (int i = 0; i < buttons.length; i++) {
			((RadioButton) activity.findViewById(buttons[i])).setChecked(true);
			assertEquals(tags[i], host.getCurrentTabTag());
			assertEquals(frags[i], host.getCurrentView().getId());
		}
		assertNotNull(activity.findViewById(R.id.setting_frag).findViewById(R.id.setting_userFk_tv));
	}

	@Test
	public void backClearsSearchModeElseAsksBeforeQuitting() throws Exception {
		serverVersion(1);
		MainActivity activity = start();
		MainApplication app = (MainApplication) activity.getApplication();
		// search mode as the user reaches it: a tag on the keyword screen, answered by the server
		((RadioButton) activity.findViewById(R.id.search_book_radiobtn)).setChecked(true);
		activity.findViewById(R.id.search_keyword_input_ll).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final LinearLayout tags = (LinearLayout) activity.findViewById(R.id.search_frag)
				.findViewById(R.id.keyword_display_random_ll);
		// Five tag rows arrive from the server; the first entry of the first row is clicked to
		// search.
		TestSupport.waitFor(() -> tags.getChildCount() == 5);
		((LinearLayout) tags.getChildAt(0)).getChildAt(0).performClick();
		TestSupport.waitFor(() -> {
			ListView results = (ListView) activity.findViewById(R.id.book_search_list_view);
			return results != null && results.getAdapter() != null;
		});
		assertTrue(app.isSearch());

		// The first back leaves search mode and pops the results, so the tag list is again the
		// frame's only child, and the activity stays.
		pressBack(activity);
		assertFalse(app.isSearch());
		assertFalse(activity.isFinishing());
		// the results are popped and the tag list shows again
		assertNull(activity.findViewById(R.id.book_search_list_view));
		ViewGroup frame = (ViewGroup) activity.findViewById(R.id.keyword_display_random_fl);
		assertEquals(1, frame.getChildCount());
		assertSame(tags, frame.getChildAt(0));

		// With no search active, back asks before quitting, and the activity finishes only after
		// the confirmation.
		pressBack(activity);
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出?", shadowOf(quit).getMessage());
		assertFalse(activity.isFinishing());
		confirm(quit);
		assertTrue(activity.isFinishing());
	}

	/** The back key pressed and released, as the window gets it. */
	private static void pressBack(MainActivity activity) {
		// Sends both the down and the up event, as the window would deliver them.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void newerVersionDownloadsThePackageAndStartsTheInstaller() throws Exception {
		serverVersion(2);
		final MainActivity activity = start();
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("检测到新版本，立即更新吗？", shadowOf(notice).getMessage());
		// Accepting downloads the package and starts a view intent with the package-archive type
		// pointing at the saved file.
		confirm(notice);

		final Intent[] install = new Intent[1];
		// A one-element array so the lambda can hand the started intent back.
		TestSupport.waitFor(() -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		File apk = new File(install[0].getData().getPath());
		assertTrue(Files.readAllBytes(apk.toPath()).length > 0);
		assertEquals(new File("stubs/server/data/update/reader.apk").length(), apk.length());
	}

	@Test
	public void settingRowChecksTheVersionAndSaysItIsCurrent() throws Exception {
		serverVersion(2);
		MainActivity activity = start();
		// The startup check found version 2; its dialog is closed and toasts cleared before the
		// server is switched to version 1, so the toast awaited next comes from the row's check.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		ShadowToast.reset();

		serverVersion(1);
		activity.findViewById(R.id.setting_version_check_tv).performClick();
		TestSupport.waitFor(() -> ShadowToast.showedToast("已经是最新版本"));
	}

	@Test
	public void feedbackFromTheSettingRowReachesTheServer() throws Exception {
		serverVersion(1);
		MainActivity activity = start();
		sendFeedback(activity);
		TestSupport.waitFor(() -> ShadowToast.showedToast("谢谢您宝贵的意见，反馈提交成功"));
		String line = new String(Files.readAllBytes(feedback.toPath()), StandardCharsets.UTF_8);
		// Only the start of the stored line is checked: the name, a tab, the text and what follows
		// it.
		assertTrue(line, line.startsWith("读者 甲\t字太小了*1.0-"));

		feedback.delete();
		// Offline, the toast shows at once and no request is made, so no file appears.
		TestSupport.setOnline(false);
		sendFeedback(activity);
		assertEquals("当前网络不可用！", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.exists());

		TestSupport.setOnline(true);
		// Online but with the server stopped, the request fails and the load error toast shows;
		// the next serverOnline starts the server again.
		TestSupport.serverDown();
		sendFeedback(activity);
		TestSupport.waitFor(() -> ShadowToast.showedToast("加载数据出错！"));
	}

	private void sendFeedback(MainActivity activity) {
		activity.findViewById(R.id.setting_userFk_tv).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.etUserName)).setText("读者 甲");
		((EditText) dialog.findViewById(R.id.etUserFeedback)).setText("字太小了");
		confirm(dialog);
	}

	@Test
	public void aboutShareAndExitWithTheRealActivity() throws Exception {
		serverVersion(1);
		MainActivity activity = start();
		AppUtil.appAbout(activity);
		assertEquals("关于", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		AppUtil.appShare(activity);
		// Sharing starts a chooser wrapping a send intent that carries the share text.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("IceBook是款非常棒的阅读软件，推荐给大家。", send.getStringExtra(Intent.EXTRA_TEXT));

		// Exit asks first and finishes the activity once confirmed.
		AppUtil.appExit(activity);
		confirm(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(activity.isFinishing());
	}
}
