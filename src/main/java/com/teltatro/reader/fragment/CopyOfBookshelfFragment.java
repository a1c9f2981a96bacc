/*
 * Presents the book database as pages of up to nine books in three-column GridViews held by a
 * BookshelfScrollLayout, with a page-number row underneath. Each rebuild reads every row through
 * DbDataOperation and makes ceil(count / 9) grids, with at least one. Item clicks launch
 * BookreadingActivity, and long presses open a context menu to read, show details or delete. A
 * single book field carries the touched item from the grid listeners to that menu. initViews runs
 * once and creates the indicator views; after that, list replaces the grids on resume, on the
 * update button and after a delete.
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

public class CopyOfBookshelfFragment extends Fragment implements  OnClickListener, OnViewChangeListener{
	/** Bookshelf_sl*/
	private BookshelfScrollLayout scrollLayout;
	/**
	 * Container for the indicator row; setCurPoint empties and refills it whenever the page
	 * changes.
	 */
	private LinearLayout pagell;
	/**
	 * Shared by every indicator view; initViews gives it a left margin of 10 before any of them
	 * are added.
	 */
	private LayoutParams lpww=new LayoutParams(
	 LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	private LayoutParams lpmm = new LayoutParams(
			LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	/**
	 * Child count of scrollLayout after the latest rebuild, used as the upper bound of valid page
	 * indices.
	 */
	private int viewCount;
	private ImageView[] imageViews;
	GridView gridView;
	/**
	 * Gray dots on either side of the page number, created in initViews and reused on every
	 * redraw.
	 */
	private ImageView ivS, ivE;
	private static boolean isDelFile;
	private CheckBox checkBox;
	private ContentResolver resolver;
	/**
	 * Set by the item click and long-press listeners and read by every context-menu action,
	 * including the delete dialog's callback.
	 */
	private Book book;

	/**
	 * Root from onCreateView, kept for the later calls to list.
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
			// Because this runs right after onCreateView, the grids from initViews are rebuilt at
			// once. Each later resume also reflects database changes.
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
	 * Builds the first grids, puts the indicator on page 1, and sets this fragment as the
	 * page-change listener.
	 */
	private void initViews(View view) throws  UnsupportedEncodingException {
		ArrayList<Book> infolist = new ArrayList<Book>();
		resolver = getActivity().getContentResolver();

		infolist = DbDataOperation.getBookInfo(resolver);

		int PageCount=0;
		if (infolist.size()>0) {

			// Last page index: 19 books give ceil(2.11) - 1 = 2, meaning pages 0 to 2.
			PageCount = (int) Math.ceil(infolist.size()/9.0) - 1;
		}else{
			PageCount =(int) Math.ceil(0);
		}

		// PageCount is the last page's index and the bound is inclusive, so ceil(size / 9) grids
		// are added. An empty shelf still gets one empty grid.
		for(int i=0;i<=PageCount ;i++){

			gridView=new GridView(getActivity());
			gridView.setLayoutParams(lpmm);
			gridView.setGravity(Gravity.CENTER);
			gridView.setNumColumns(3);
			gridView.setVerticalSpacing(50);
			gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			gridView.setCacheColorHint(Color.parseColor("#00000000"));

			// The whole list goes to every adapter along with its page index i; how a page is
			// sliced from it is up to BookshelfAdapter.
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
					// Returning false lets the long press fall through to the registered context
					// menu, which then acts on this book.
					return false;
				}
			});

			// Registering each grid is what makes its long press reach onCreateContextMenu.
			registerForContextMenu(gridView);

			scrollLayout.addView(gridView);
		}
		viewCount = scrollLayout.getChildCount();
		imageViews = new ImageView[viewCount];
		// One shared params object, so this margin applies to both dots, the first label and every
		// later label.
		lpww.leftMargin=10;
		
		TextView imgD = new TextView(getActivity());
		imgD.setLayoutParams(lpww);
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
		// Dot, page number, dot; setCurPoint rebuilds the row in this same order.
		pagell.addView(ivS);
		pagell.addView(imgD);
		pagell.addView(ivE);
		scrollLayout.setOnViewChangeListener(this);
	}

	/**
	 * Replaces every page grid with fresh ones built from the current rows. The indicator row is
	 * not redrawn here.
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

		// Removing the old grids first keeps page count equal to ceil(size / 9) instead of
		// accumulating across calls.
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
		// Updated so that setCurPoint accepts only indices of pages that exist after the rebuild.
		viewCount = scrollLayout.getChildCount();
	}

	/**
	 * Rebuilds the indicator for a zero-based index; an index below 0 or at or beyond viewCount is
	 * ignored.
	 */
	private void setCurPoint(int index) {
		if (index < 0 || index > viewCount - 1)
			return;
		// Emptying the row is needed because ivS and ivE are re-added, and a view that already has
		// a parent cannot be added again.
		pagell.removeAllViews();
		pagell.addView(ivS);
		TextView textView = new TextView(getActivity());
		textView.setLayoutParams(lpww);
		// One-based label: index 2 shows "3".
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
		 // Ids 0, 1 and 3 map to open, details and delete in onContextItemSelected.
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
			// Joins the book's name, progress, size and time added, one per line.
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
			// A fresh check box for each delete dialog; its state is read only when the positive
			// button is pressed.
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
								// Book paths are relative to the external storage root. The files
								// are deleted only when the box is ticked.
								File filepic = new File(Environment.getExternalStorageDirectory()+"/"+book.getBook_pic_Path());
								filepic.delete();
								File filetxt = new File(Environment.getExternalStorageDirectory()+"/"+book.getBook_txt_Path());
								filetxt.delete();
							}
							// The row is deleted whether or not the box was ticked, and list then
							// redraws the shelf without this book.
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
