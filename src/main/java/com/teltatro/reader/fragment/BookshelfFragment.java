/*
 * Shows the stored books as horizontally paged grids of three columns, and lets the user open,
 * inspect or delete a chosen book. Rows come from DbDataOperation.getBookInfo and are split into
 * pages of nine, with one GridView per page inside a BookshelfScrollLayout. The layout's
 * page-change callback redraws a page-number row in pagell. Clicks and long presses store the
 * touched book in a shared field that the context-menu handler reads later. initViews must run
 * once from onCreateView, because it creates the indicator views; list rebuilds the grids on each
 * resume, on the update button and after a delete.
 */
package com.teltatro.reader.fragment;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.teltatro.reader.R;
import com.teltatro.reader.activity.BookreadingActivity;
import com.teltatro.reader.adapter.BookshelfAdapter;
import com.teltatro.reader.bean.Book;
import com.teltatro.reader.util.DbDataOperation;
import com.teltatro.reader.view.BookshelfScrollLayout;
import com.teltatro.reader.view.BookshelfScrollLayout.OnViewChangeListener;
import com.baidu.mobstat.StatService;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class BookshelfFragment extends Fragment implements  OnClickListener, OnViewChangeListener{
	/** Bookshelf_sl*/
	private BookshelfScrollLayout scrollLayout;
	/**
	 * Row below the pages that holds the indicator: a gray dot, the current page number, then
	 * another gray dot.
	 */
	private LinearLayout pagell;
	/**
	 * One params object shared by every indicator view, so a change to it, such as the left margin
	 * set in initViews, applies to all of them.
	 */
	private LayoutParams lpww=new LayoutParams(
	 LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	private LayoutParams lpmm = new LayoutParams(
			LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	/**
	 * Number of page grids now in scrollLayout. It is refreshed after every rebuild and bounds the
	 * index that setCurPoint accepts.
	 */
	private int viewCount;
	private ImageView[] imageViews;
	GridView gridView;
	/**
	 * Created once in initViews and re-added to pagell on every indicator redraw.
	 */
	private ImageView ivS, ivE;
	private static boolean isDelFile;
	private CheckBox checkBox;
	private ContentResolver resolver;
	/**
	 * Book last clicked or long-pressed. The context-menu actions act on this value, so it must be
	 * set before the menu opens.
	 */
	private Book book;

	/**
	 * Inflated root, kept so that onResume and the delete callback can call list after
	 * onCreateView has returned.
	 */
	private View view;
	private Button updateBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.bookshelf, null);
		scrollLayout = (BookshelfScrollLayout) view.findViewById(R.id.bookshelf_sl);
		pagell = (LinearLayout) view.findViewById(R.id.bookshelf_page_ll);
		updateBtn = (Button)view.findViewById(R.id.update_book_shelf_btn);
		updateBtn.setOnClickListener(this);
		try {
			initViews(view);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		try {
			// onResume follows onCreateView, so the grids that initViews just built are replaced
			// at once. Later resumes pick up books added or removed while this fragment was away.
			list(view);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		StatService.onResume(this);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.v("onDestroy", "onDestroy");
	}
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * Builds the first set of page grids and the page indicator, then subscribes this fragment to
	 * page changes.
	 */
	private void initViews(View view) throws  UnsupportedEncodingException {
		ArrayList<Book> infolist = new ArrayList<Book>();
		resolver = getActivity().getContentResolver();

		infolist = DbDataOperation.getBookInfo(resolver);

		int PageCount=0;
		if (infolist.size()>0) {

			// Index of the last page at nine books per page: 10 books give ceil(1.11) - 1 = 1, and
			// 9 books give 0.
			PageCount = (int) Math.ceil(infolist.size()/9.0) - 1;
		}else{
			PageCount =(int) Math.ceil(0);
		}

		// PageCount is the last page's index and the bound is inclusive, so ceil(size / 9) grids
		// are added. With no books, one empty grid is still built.
		for(int i=0;i<=PageCount ;i++){

			gridView=new GridView(getActivity());
			gridView.setLayoutParams(lpmm);
			gridView.setGravity(Gravity.CENTER);
			gridView.setNumColumns(3);
			gridView.setVerticalSpacing(50);
			gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			gridView.setCacheColorHint(Color.parseColor("#00000000"));

			// Each grid gets the full list plus its own page index i; BookshelfAdapter decides
			// which books that page shows.
			gridView.setAdapter(new BookshelfAdapter(getActivity(), infolist, i));
			gridView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					Intent intent=new Intent();
					intent.setClass(getActivity(),BookreadingActivity.class);
					book=(Book) parent.getItemAtPosition(position);
					intent.putExtra("BO",book);
					startActivity(intent);
				}
			});
			gridView.setOnItemLongClickListener(new OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
											   int position, long id) {
					book=(Book) parent.getItemAtPosition(position);
					// Returning false leaves the long press unhandled, so the grid goes on to open
					// the context menu registered below, with book already set.
					return false;
				}
			});

			// Without this, a long press on the grid would never reach onCreateContextMenu.
			registerForContextMenu(gridView);

			scrollLayout.addView(gridView);
		}
		viewCount = scrollLayout.getChildCount();
		imageViews = new ImageView[viewCount];
		// Because lpww is shared, this margin spaces ivS, imgD, ivE and every later page label
		// alike.
		lpww.leftMargin=10;
		
		TextView imgD = new TextView(getActivity());
		imgD.setLayoutParams(lpww);
		// Matches the first grid; setCurPoint replaces this label when the page changes.
		imgD.setText("1");
		imgD.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
		imgD.setGravity(Gravity.CENTER_HORIZONTAL);
		imgD.setTextColor(Color.parseColor("#fefefe"));
		imgD.setBackgroundDrawable(getResources().getDrawable(R.drawable.black_dot_icon));
		
		ivS = new ImageView(getActivity());
		
		
		ivS.setEnabled(false);
		ivS.setLayoutParams(lpww);
		ivS.setBackgroundResource(R.drawable.gray_dot_icon);
		ivE = new ImageView(getActivity());
		ivE.setEnabled(false);
		ivE.setLayoutParams(lpww);
		ivE.setBackgroundResource(R.drawable.gray_dot_icon);
		// Dot, number, dot; setCurPoint rebuilds the row in this same order.
		pagell.addView(ivS);
		pagell.addView(imgD);
		pagell.addView(ivE);
		scrollLayout.setOnViewChangeListener(this);
	}

	/**
	 * Rebuilds all page grids from the current database rows. It leaves the indicator alone, which
	 * keeps its last label until the next page change.
	 */
	private void list(View view) throws  UnsupportedEncodingException {
		ArrayList<Book> infolist = new ArrayList<Book>();
		resolver = getActivity().getContentResolver();

		infolist = DbDataOperation.getBookInfo(resolver);

		int PageCount=0;
		if (infolist.size()>0) {

			PageCount = (int) Math.ceil(infolist.size()/9.0) - 1;
		}else{
			PageCount =(int) Math.ceil(0);
		}

		// Clearing first keeps grids from piling up across calls. Each call then adds ceil(size /
		// 9) fresh grids, with at least one.
		scrollLayout.removeAllViews();

		for(int i=0;i<=PageCount ;i++){
			
			gridView=new GridView(getActivity());
			gridView.setLayoutParams(lpmm);
			gridView.setGravity(Gravity.CENTER);
			gridView.setNumColumns(3);
			gridView.setVerticalSpacing(50);
			gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			gridView.setCacheColorHint(Color.parseColor("#00000000"));

			gridView.setAdapter(new BookshelfAdapter(getActivity(), infolist, i));
			gridView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					Intent intent=new Intent();
					intent.setClass(getActivity(),BookreadingActivity.class);
					book=(Book) parent.getItemAtPosition(position);
					intent.putExtra("BO",book);
					startActivity(intent);
				}
			});
			gridView.setOnItemLongClickListener(new OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
											   int position, long id) {
					book=(Book) parent.getItemAtPosition(position);
					return false;
				}
			});

			registerForContextMenu(gridView);
			
			scrollLayout.addView(gridView);
		}
		// Keeps the range check in setCurPoint in step with the rebuilt pages; for example, 27
		// books give 3 grids.
		viewCount = scrollLayout.getChildCount();
	}

	/**
	 * Redraws the indicator for a zero-based page index. Indices outside 0 to viewCount - 1 leave
	 * the indicator unchanged.
	 */
	private void setCurPoint(int index) {
		if (index < 0 || index > viewCount - 1)
			return;
		// ivS and ivE are reused, and Android refuses to add a view that still has a parent, so
		// the row must be emptied first.
		pagell.removeAllViews();
		pagell.addView(ivS);
		TextView textView = new TextView(getActivity());
		textView.setLayoutParams(lpww);
		// The label is one-based: index 0 shows "1".
		textView.setText(index + 1 + "");
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(Color.parseColor("#fefefe"));
		textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.black_dot_icon));
		pagell.addView(textView);
		pagell.addView(ivE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.update_book_shelf_btn:
				try {
					list(v);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void OnViewChange(int index) {
		setCurPoint(index);
	}
	
	 @Override
	 public void onCreateContextMenu(ContextMenu menu, View v,
	 ContextMenuInfo menuInfo) {
		 super.onCreateContextMenu(menu, v, menuInfo);
		 // Item ids 0, 1 and 3 select the branches in onContextItemSelected.
		 menu.add(0, 0, 0, "阅读");
		 menu.add(0, 1, 1, "详细信息");
		 menu.add(0, 3, 3, "删除");
	 }

	 @Override
	 public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			Intent intent=new Intent();
			intent.setClass(getActivity(),BookreadingActivity.class);
			intent.putExtra("BO",book);
			startActivity(intent);
			break;
		case 1:
			// Puts the book's name, progress, size and time added on separate lines.
			String str= "书名：" + book.getBookName() + "\n进度：" + book.getBookProgress()
					+ "\n大小：" + book.getBookSize() +"\n添加时间：" + book.getBookAddTime() ;
			new AlertDialog.Builder(getActivity())
					.setTitle("详细信息")
					.setMessage(str)
					.setPositiveButton("确定",null)
					.show();
			break;
		case 2:
			Toast.makeText(getActivity(), "2", Toast.LENGTH_LONG).show();
			break;
		case 3:
			// A new check box is made for each dialog, and the positive-button callback reads its
			// state when pressed.
			checkBox = new CheckBox(getActivity());
			checkBox.setText("同时删除本地文件");
			new AlertDialog.Builder(getActivity())
					.setTitle("删除")
					.setMessage("真的要删除吗？")
					.setView(checkBox)
					.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							isDelFile = checkBox.isChecked();
							if(isDelFile){
								// Stored paths are joined to the external storage root with a
								// slash. The cover image and the text file are removed only when
								// the box was ticked.
								File filepic = new File(Environment.getExternalStorageDirectory()+"/"+book.getBook_pic_Path());
								filepic.delete();
								File filetxt = new File(Environment.getExternalStorageDirectory()+"/"+book.getBook_txt_Path());
								filetxt.delete();
							}
							// The database row goes regardless of the check box; list then
							// rebuilds the pages so the book disappears.
							DbDataOperation.deleteBook(resolver,book.getBookId());
							try {
								list(view);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
					})
					.setNegativeButton("取消",null)
					.show();
			break;
		default:
			Toast.makeText(getActivity(), "", Toast.LENGTH_LONG).show();
			break;
		}
		 return super.onContextItemSelected(item);
	}
}
