/*
 * Drives the book description screen under Robolectric against the local book server that
 * TestSupport starts. Each test builds the activity from a Book passed as the "BO" extra, clicks
 * its buttons and confirms the dialog, then waits on a toast, because the download finishes off
 * the main thread. The download checks compare the bytes written under TestMainApplication.SDCARD
 * with the server's data files and with the row DbDataOperation reads back. The last test calls
 * HttpDownLoader directly for a text answer, a stream and a saved file.
 */
package com.teltatro.reader.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.reader.R;
import com.teltatro.reader.TestSupport;
import com.teltatro.reader.bean.Book;
import com.teltatro.reader.fragment.HttpDownLoader;
import com.teltatro.reader.service.TestMainApplication;
import com.teltatro.reader.util.BookUtil;
import com.teltatro.reader.util.DbDataOperation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The description page, its download and the download class's own calls. */
@RunWith(RobolectricTestRunner.class)
public class BookdescriptionActivityTest {
	/**
	 * The downloads are compared with files under stubs/server/data, so each path below this base
	 * must serve the file of the same relative name. The port must be the one serverOnline binds,
	 * which it takes from R.string.str_gethttp_url.
	 */
	private static final String FILES = "http://127.0.0.1:8089/files/";
	private Book book;

	@Before
	public void setUp() throws Exception {
		// Runs before every test so the server answers and the network reads as connected; the
		// server itself is started only once per JVM.
		TestSupport.serverOnline();
		book = new Book();
		book.setBookId(1);
		book.setBookName("剑影寒江");
		book.setBookAuthor("青山客");
		book.setBookType("武侠小说");
		// The size is given without a unit; the screen shows it as "2k".
		book.setBookSize("2");
		book.setBookContent("<p>江湖夜雨</p>");
		book.setBook_pic_Path(FILES + "pic/1.png");
		book.setBook_txt_Path(FILES + "txt/1.txt");
	}

	/**
	 * setup() takes the activity through create, start and resume, so its views exist when this
	 * returns.
	 */
	private BookdescriptionActivity start() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookdescriptionActivity.class);
		return Robolectric.buildActivity(BookdescriptionActivity.class, intent.putExtra("BO", book))
				.setup().get();
	}

	private static String text(BookdescriptionActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheBookAndItsCover() throws Exception {
		BookdescriptionActivity activity = start();
		assertEquals("剑影寒江", text(activity, R.id.bookdescription_booktitle));
		assertEquals("剑影寒江", text(activity, R.id.bookdescription_banner_booktitle));
		assertEquals("青山客", text(activity, R.id.bookdescription_bookauthor_content));
		assertEquals("武侠小说", text(activity, R.id.bookdescription_bookcategory));
		assertEquals("2k", text(activity, R.id.bookdescription_booksize_content));
		// The content is given as HTML, so only the paragraph's text is compared, with surrounding
		// whitespace trimmed.
		assertEquals("江湖夜雨", text(activity, R.id.bookdescription_bookintroduction).trim());
		final ImageView cover = (ImageView) activity.findViewById(R.id.bookdescription_bookcover);
		// The cover arrives asynchronously; waitFor keeps idling the main looper until the image
		// view holds a decoded bitmap.
		TestSupport.waitFor(() -> cover.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) cover.getDrawable()).getBitmap() != null);
		assertEquals(60, ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void downloadSavesCoverAndTextAndShelvesTheBook() throws Exception {
		BookdescriptionActivity activity = start();
		Button download = (Button) activity.findViewById(R.id.bookdescription_bookdownlaod_bt);
		download.performClick();
		// The download button only opens a confirmation dialog; its positive button starts the
		// download.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> ShadowToast.showedToast("剑影寒江下载成功,已添加到书架"));

		File txt = new File(TestMainApplication.SDCARD, "bookbao/Txt/1.txt");
		String stored = new String(Files.readAllBytes(Paths.get("stubs/server/data/txt/1.txt")),
				StandardCharsets.UTF_8);
		// The server file is read as UTF-8 but the saved copy is decoded as GBK, so the test
		// compares text, not bytes: the app stores the book re-encoded.
		assertEquals(stored, new String(Files.readAllBytes(txt.toPath()), Charset.forName("GBK")));
		// The cover is saved byte for byte, under a .jpg name although the source is a PNG.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/pic/1.png")),
				Files.readAllBytes(new File(TestMainApplication.SDCARD, "bookbao/pic/1.jpg").toPath()));
		Book shelved = DbDataOperation.getoneBookInfo(activity.getContentResolver(), 1).get(0);
		// The shelf row holds the text path relative to the storage root, and its size is
		// recomputed from the saved file rather than copied from the book's "2".
		assertEquals("bookbao/Txt/1.txt", shelved.getBook_txt_Path());
		assertEquals(BookUtil.getBookSize(txt.getPath()), shelved.getBookSize());
		assertEquals("0.0%", shelved.getBookProgress());
		// After a download the button is relabelled, and a second click opens the reader with the
		// same book id instead of downloading again.
		assertEquals("开始阅读", download.getText().toString());

		download.performClick();
		Intent read = shadowOf(activity).getNextStartedActivity();
		assertEquals(BookreadingActivity.class.getName(), read.getComponent().getClassName());
		assertEquals(1, ((Book) read.getSerializableExtra("BO")).getBookId());
	}

	@Test
	public void aBookDeletedWithItsFilesKeptDownloadsAgainOntoTheShelf() throws Exception {
		// Two passes: in the second the files from the first are still on disk while the row is
		// gone, and the download must still end with exactly one shelf row of the right size.
		for (int time = 0; time < 2; time++) {
			BookdescriptionActivity activity = start();
			activity.findViewById(R.id.bookdescription_bookdownlaod_bt).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			TestSupport.waitFor(() -> ShadowToast.showedToast("剑影寒江下载成功,已添加到书架"));
			assertEquals(1, DbDataOperation.getBookInfo(activity.getContentResolver()).size());
			assertEquals(BookUtil.getBookSize(TestMainApplication.SDCARD + "/bookbao/Txt/1.txt"),
					DbDataOperation.getoneBookInfo(activity.getContentResolver(), 1).get(0).getBookSize());
			// What the shelf's delete does with 同时删除本地文件 left unchecked.
			DbDataOperation.deleteBook(activity.getContentResolver(), 1);
			// Clears the toasts so the second pass's waitFor cannot be met by the first pass's
			// success toast.
			ShadowToast.reset();
		}
	}

	@Test
	public void failedDownloadShowsTheError() throws Exception {
		// No such file on the server, so the download fails, an error toast shows and nothing
		// reaches the shelf.
		book.setBook_txt_Path(FILES + "txt/99.txt");
		BookdescriptionActivity activity = start();
		activity.findViewById(R.id.bookdescription_bookdownlaod_bt).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> ShadowToast.showedToast("下载书籍出错"));
		assertTrue(DbDataOperation.getBookInfo(activity.getContentResolver()).isEmpty());
	}

	@Test
	public void readOnlineOpensTheBrowserAndBackFinishes() {
		BookdescriptionActivity activity = start();
		activity.findViewById(R.id.bookdescription_bookread_bt).performClick();
		Intent browse = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		// The page address ends with the book's id.
		assertTrue(browse.getDataString().endsWith("id=1"));
		// no browser is named, so the device's own opens the page
		assertNull(browse.getComponent());
		activity.findViewById(R.id.bookdescription_banner_backward_bt).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void downLoaderFetchesTextStreamAndFile() throws Exception {
		HttpDownLoader loader = new HttpDownLoader();
		// The static downFile returns the response body as text; the version call answers with
		// JSON starting with its VersionCode key.
		assertTrue(HttpDownLoader.downFile("http://127.0.0.1:8089/api?method=GetVersion")
				.startsWith("{\"VersionCode\""));

		InputStream in = loader.getInputStreamFormUrl(FILES + "pic/2.png");
		assertNotNull(in);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Reads one byte at a time until read() gives -1 at the end of the stream.
		for (int b; (b = in.read()) != -1;) {
			bytes.write(b);
		}
		in.close();
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/pic/2.png")), bytes.toByteArray());

		// The instance downFile returns 0 here, as asserted, and writes the file under SDCARD in
		// the given folder with the given name; only the length is compared.
		assertEquals(0, loader.downFile(FILES + "update/reader.apk", "bookbao/update/", "reader.apk"));
		assertEquals(new File("stubs/server/data/update/reader.apk").length(),
				new File(TestMainApplication.SDCARD, "bookbao/update/reader.apk").length());
	}
}
