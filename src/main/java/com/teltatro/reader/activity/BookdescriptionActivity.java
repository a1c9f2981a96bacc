/*
 * Shows one book's details, passed in as a Book under the "BO" extra, and lets the user read it
 * online, open it from the shelf, or download it. The shelf records come from the content resolver
 * through DbDataOperation, and they decide whether the download button downloads the book or opens
 * the reader. A download runs on DownloadThread behind a progress dialog. Status codes reach the
 * UI thread through sendMsg and the handler, which on success records the book in the database and
 * relabels the button. The cover image loads separately through ImageDownloadTask.
 */
package com.teltatro.reader.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltatro.reader.R;
import com.teltatro.reader.bean.Book;
import com.teltatro.reader.fragment.HttpDownLoader;
import com.teltatro.reader.imageCache.ImageFileCache;
import com.teltatro.reader.imageCache.ImageMemoryCache;
import com.teltatro.reader.util.BookUtil;
import com.teltatro.reader.util.DbDataOperation;
import com.teltatro.reader.util.TimeUtil;
import com.baidu.mobstat.StatService;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class BookdescriptionActivity extends Activity implements View.OnClickListener{
	private Button backwardButton;
	private Button bookreadButton;
	private TextView banner_booktitleTextView;
	private TextView booktitleTextView;
	private ImageView bookcoverImageView;
	private TextView bookauthorTextView;
	private TextView booksizeTextView;
	private TextView bookcategoryTextView;
	private Button bookdownloadButton;
	private TextView bookContentTextView;
	private static CheckBox checkBox;
	private Book book=new Book();//书籍实体
	private ContentResolver resolver;//数据库操作
	/*缓存*/
	ImageMemoryCache memoryCache;
	ImageFileCache fileCache;
	/*下载*/
	private ProgressDialog dialog=null;
	DownloadThread downloadThread;
	public static final int DIALOG_DOWNLOAD_PROGRESS=0;
	/**
	 * Shelf records read from the database; they are reloaded on each download click so that a
	 * finished download is seen.
	 */
	ArrayList<Book> list = new ArrayList<Book>();

	/**
	 * Created during construction on the UI thread, so every message is handled there and may
	 * touch views. Codes: 0 finished, 1 already on shelf, -1 failed, 2 sets the progress to arg1,
	 * 3 sets the maximum to arg1. Codes 0 and -1 dismiss the progress dialog, which must already
	 * have been created by onCreateDialog.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
				case 0://下载完成
					// The stored paths are relative, while the size is measured on the absolute
					// file under external storage. Both are keyed by the book id, matching the
					// names DownloadThread writes. Reading progress starts at "0.0%", and both
					// time columns get the current time.
					DbDataOperation.insertToBookInfo(resolver, book.getBookId(),book.getBookName(),
							book.getBookAuthor(),"bookbao/Txt/"+book.getBookId()+".txt",
							"bookbao/pic/"+ book.getBookId()+".jpg",
							TimeUtil.getCurrentTime(), TimeUtil.getCurrentTime(), 
							BookUtil.getBookSize(Environment.getExternalStorageDirectory()
									+"/bookbao/Txt/"+book.getBookId()+".txt"),
									"0.0%");
					Toast.makeText(BookdescriptionActivity.this,book.getBookName()+"下载成功,已添加到书架", Toast.LENGTH_LONG).show();
					dialog.dismiss();
					// Relabeled so that the next click, which rechecks the shelf, opens the reader
					// instead.
					bookdownloadButton.setText("开始阅读");
					break;
				case 1://已经存在书架中。
					Toast.makeText(BookdescriptionActivity.this,"该书籍已存在书架", Toast.LENGTH_LONG).show();
					break;
				case -1:
					Toast.makeText(BookdescriptionActivity.this,"下载书籍出错", Toast.LENGTH_LONG).show();
					dialog.dismiss();
					break;
				case 2:
					dialog.setProgress(msg.arg1);
					break;
				case 3:
					dialog.setMax(msg.arg1);
					break;
			}
			super.handleMessage(msg);
		}
	};
	
	HttpDownLoader httpDownLoader = new HttpDownLoader();
	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_description);
		resolver = BookdescriptionActivity.this.getContentResolver();
		// Loaded here only to test whether this book is already on the shelf.
		list = DbDataOperation.getBookInfo(resolver);
		Intent intent= this.getIntent();
		// Throws if the starting intent has no extras; callers must put the Book under "BO".
		book=(Book) intent.getExtras().get("BO");

		memoryCache=new ImageMemoryCache(this);
		fileCache = new ImageFileCache();
		
		/*******banner*******/
		backwardButton=(Button)findViewById(R.id.bookdescription_banner_backward_bt);
		backwardButton.setOnClickListener(this);
		/*******开始阅读********/
		bookreadButton=(Button)findViewById(R.id.bookdescription_bookread_bt);
		bookreadButton.setOnClickListener(this);
		//bookdownloadButton
		if(BookUtil.isExist(list, book.getBookName())){
			bookdownloadButton=(Button)findViewById(R.id.bookdescription_bookdownlaod_bt);
			bookdownloadButton.setText("开始阅读");
			bookdownloadButton.setOnClickListener(this);
		}else{
			bookdownloadButton=(Button)findViewById(R.id.bookdescription_bookdownlaod_bt);
			bookdownloadButton.setOnClickListener(this);
		}

		/*******book info*******/
		banner_booktitleTextView=(TextView)findViewById(R.id.bookdescription_banner_booktitle);
		booktitleTextView=(TextView)findViewById(R.id.bookdescription_booktitle);
		bookauthorTextView=(TextView)findViewById(R.id.bookdescription_bookauthor_content);
		booksizeTextView=(TextView)findViewById(R.id.bookdescription_booksize_content);
		bookcategoryTextView=(TextView)findViewById(R.id.bookdescription_bookcategory);
		bookContentTextView=(TextView)findViewById(R.id.bookdescription_bookintroduction);
		bookcoverImageView=(ImageView)findViewById(R.id.bookdescription_bookcover);
		banner_booktitleTextView.setText(book.getBookName());
		booktitleTextView.setText(book.getBookName());
		bookauthorTextView.setText(book.getBookAuthor());
		bookcategoryTextView.setText(book.getBookType());
		// Shown with a "k" suffix, e.g. a size of 512 becomes "512k".
		booksizeTextView.setText(book.getBookSize()+"k");
		bookContentTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
		// The description is HTML rendered as styled text, and the movement method lets the view
		// scroll long text.
		bookContentTextView.setText(Html.fromHtml(book.getBookContent()));
		setViewImage(bookcoverImageView, book.getBook_pic_Path());
	}
	public void onResume() {
	    super.onResume();
	    // Reports that the screen became visible to the statistics library; paired with onPause.
	    StatService.onResume(this);
	}  
	public void onPause() {
	    super.onPause();
	    StatService.onPause(this);
	}
	//加载网络的图片。
	public void setViewImage(ImageView v,String value){
		// Argument order matters: the task reads the URL from the first slot and the target view
		// from the second.
		new ImageDownloadTask().execute(value,v);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.bookdescription_banner_backward_bt://返回
				BookdescriptionActivity.this.finish();
				break;
			case R.id.bookdescription_bookread_bt://开始阅读
		        Intent intent = new Intent();  
		        intent.setAction("android.intent.action.VIEW");  
		        // Reading online opens the book's web page, keyed by its id, in whatever app
		        // handles ACTION_VIEW.
		        Uri content_uri_browsers = Uri.parse("http://m.bookbao.com/WapViews.aspx?id="+book.getBookId()+"");  
		        intent.setData(content_uri_browsers);  
		        startActivity(intent);  
				break;
			case R.id.bookdescription_bookdownlaod_bt:
				// Re-read here because a download may have finished since onCreate.
				list = DbDataOperation.getBookInfo(resolver);
				if(BookUtil.isExist(list, book.getBookName())){
					Intent intent1 = new Intent();
					intent1.setClass(BookdescriptionActivity.this, BookreadingActivity.class);
					intent1.putExtra("BO", book);
					BookdescriptionActivity.this.startActivity(intent1);
				}else{
					
					new AlertDialog.Builder(this)
					.setTitle("下载")
					.setMessage("确定下载该书籍吗？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog,int which){
									// Creates the progress dialog through onCreateDialog before
									// the thread starts, so the dialog exists when progress is
									// posted to it.
									BookdescriptionActivity.this.showDialog(DIALOG_DOWNLOAD_PROGRESS);
									downloadThread = new DownloadThread();
									downloadThread.start();
								}
							}
					).setNegativeButton("取消", null).show();
				}
				break;
		}
	}
	@Override
	protected Dialog onCreateDialog(int id){
		// Android calls this only the first time an id is shown, so the field dialog is assigned
		// once and reused by later downloads.
		Dialog dlg=null;
		switch(id){
			case DIALOG_DOWNLOAD_PROGRESS:
				dialog=new ProgressDialog(this);
				dialog.setMessage("书籍下载中,请稍等 …");
				dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				// Back cannot close it; the only button hides it while DownloadThread keeps
				// running.
				dialog.setCancelable(false);
				dialog.setButton("后台下载", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();							
					}
				});
				dlg=dialog;
				dlg.show();
				break;
		}
		return dlg;
	}
	
	/*辅助方法*/
	public void sendMsg(int flag,int c){
		Message msg=new Message();
		msg.what=flag;
		msg.arg1=c;
		handler.sendMessage(msg);
	}
	
	private class ImageDownloadTask extends AsyncTask<Object,Object,Bitmap>{
		private ImageView imageView=null;
		/**
		 * Runs off the UI thread; a bad URL or a read error is printed and yields null.
		 */
		protected Bitmap doInBackground(Object... params){
			Bitmap bmp=null;
			imageView=(ImageView) params[1];
			try {
				InputStream in=new URL((String) params[0]).openStream();
				bmp=BitmapFactory.decodeStream(in);
				in.close();
			}catch (MalformedURLException e){
				e.printStackTrace();
			}
			catch (IOException e){
				e.printStackTrace();
			}
			return bmp;
		}
		@Override
		protected void onPostExecute(Bitmap result){
			// Back on the UI thread; a null result clears the cover image.
			imageView.setImageBitmap(result);
		}
	}
	
	private class DownloadThread extends Thread{
		/**
		 * Fetches the cover and then the text, one after the other on this thread. Both are named
		 * by book id under the folders whose paths the handler later records.
		 */
		public void run(){
			//下载封面和书籍文件
			httpDownLoader.downpic(book.getBook_pic_Path(), "bookbao/pic/", book.getBookId()+".jpg");
			httpDownLoader.downFile(BookdescriptionActivity.this,book.getBook_txt_Path(), "bookbao/Txt/", book.getBookId()+".txt");
		}
	}
}
