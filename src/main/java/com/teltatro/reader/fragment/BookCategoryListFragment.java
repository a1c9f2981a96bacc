/*
 * Shows one category of books, fetched from a web service, as a list that loads more pages as the
 * user scrolls. onCreateView inflates the layout and calls initView, which turns the "type"
 * argument into a title, the title into a number from 0 to 14, and that number into a query string
 * kept in Action. ReadHttpGet fetches the first page in the background, then builds the adapter
 * and listeners from the JSON. After that, scrolling to rest on the footer row posts to mHandler,
 * which calls loadMoreData to fetch the next page with ReadMoreHttpGet and append it. bookList,
 * count and page carry state between these steps, and the background part of each task touches
 * none of them.
 */
package com.teltatro.reader.fragment;

import android.content.ContentResolver;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltatro.reader.R;
import com.teltatro.reader.activity.BookdescriptionActivity;
import com.teltatro.reader.adapter.BookListAdapter;
import com.teltatro.reader.bean.Book;
import com.teltatro.reader.util.BookUtil;
import com.teltatro.reader.util.Const;
import com.baidu.mobstat.StatService;
import com.baidu.wangmeng.AdSize;
import com.baidu.wangmeng.AdView;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookCategoryListFragment extends Fragment implements View.OnClickListener, AbsListView.OnScrollListener
{
	private Button backBtn;
	private View view;
	private TextView titleTv;
	private ListView bookListView;
	private ContentResolver resolver;
	/**
	 * Books shown by the list. The first-page task fills it and builds the adapter on it, so later
	 * pages append here and only need notifyDataSetChanged.
	 */
	ArrayList<Book> bookList;
	private BookListAdapter adapter;
	private View moreView;
	/**
	 * Set by onScroll to the last visible list position minus one. It equals count exactly when
	 * the footer row is the last row on screen.
	 */
	private int lastItem;
	/**
	 * Number of books loaded so far. It is compared with lastItem to detect the footer, and a
	 * value above 500 ends paging.
	 */
	private int count;
	/**
	 * Query string chosen in initView. Every page request reuses it, adding only the Page
	 * parameter.
	 */
	private String Action = "";
	/**
	 * Page number of the last request. The first request sends no Page parameter and counts as
	 * page 1, so the first loadMoreData asks for Page=2.
	 */
	private int page = 1;
	public static AdView adView;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);	
	}
	

	@Override
	public void onResume()
	{
		super.onResume();
		// This call and the one in onPause let StatService track when this fragment is shown.
		StatService.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		StatService.onPause(this);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		view = inflater.inflate(R.layout.book_category_list, null);
		moreView = inflater.inflate(R.layout.load, null);
		titleTv = (TextView) view.findViewById(R.id.book_category_list_title_tv);
		bookListView = (ListView) view.findViewById(R.id.book_category_list_view);

		backBtn = (Button) view.findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Back returns to the previous fragment by popping the fragment back stack.
				getFragmentManager().popBackStack();
				
			}
		});
		initView();
		return view;
	}

	private void initView()
	{

		// With no arguments, or an unknown type, title stays empty. parseTypeInt then gives 0 and
		// the request becomes method=GetTypeList&CID=0.
		String title = "";
		int TypeInt = 0;
		Bundle bundle = getArguments();
		if (bundle != null)
		{
			String type = bundle.getString("type");
			title = parseType(type);
			titleTv.setText(title);

		}
		bookList = new ArrayList<Book>();
		TypeInt = parseTypeInt(title);
		resolver = getActivity().getContentResolver();
		// Values 0 to 10 are sent as CID. For example, Const.CATEGORY_WUXIA gives title str_wuxia,
		// number 4 and Action "method=GetTypeList&CID=4". Values 11 to 14 pick fixed list methods.
		if (TypeInt <= 10)
		{

			Action = "method=GetTypeList&CID=" + TypeInt;
		} else if (TypeInt == 11)// 排行
		{
			Action = "method=GetTopList";
		} else if (TypeInt == 12)// 热门
		{
			Action = "method=GetHitsList";
		} else if (TypeInt == 13)
		{
			Action = "method=GetNewList";
		} else if (TypeInt == 14)
		{
			Action = "method=GetIndexList";
		}

		// The ad header and the footer row are added only here, before onPostExecute sets an
		// adapter. The minus two in onScroll relies on both rows being present. Without a network
		// nothing loads, no scroll listener is attached and paging never starts.
		if (BookUtil.isNetworkAvailable(getActivity()))
		{
			AdView adView = new AdView(getActivity(),AdSize.SIZE_20x3,"YOUR_AD_SLOT_ID");
			bookListView.addHeaderView(adView);
			bookListView.addFooterView(moreView);
			ReadHttpGet task = new ReadHttpGet();
			task.execute(getString(R.string.str_gethttp_url) + "?" + Action);
		} else
		{
			Toast.makeText(getActivity(), "当前网络不可用！", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Matches the localized title strings rather than the raw type, so it expects output from
	 * parseType. A title that matches none returns 0.
	 */
	private int parseTypeInt(String title)
	{
		int TypeInt = 0;
		if (getString(R.string.str_qingchun).equals(title))
		{
			TypeInt = 1;
		} else if (getString(R.string.str_yanqing).equals(title))
		{
			TypeInt = 2;
		} else if (getString(R.string.str_chuanyue).equals(title))
		{
			TypeInt = 3;
		} else if (getString(R.string.str_wuxia).equals(title))
		{
			TypeInt = 4;
		} else if (getString(R.string.str_xuanhuan).equals(title))
		{
			TypeInt = 5;
		} else if (getString(R.string.str_wenxue).equals(title))
		{
			TypeInt = 6;
		} else if (getString(R.string.str_xuanyi).equals(title))
		{
			TypeInt = 7;
		} else if (getString(R.string.str_dushi).equals(title))
		{
			TypeInt = 8;
		} else if (getString(R.string.str_lishi).equals(title))
		{
			TypeInt = 9;
		} else if (getString(R.string.str_jingguan).equals(title))
		{
			TypeInt = 10;
		} else if (getString(R.string.str_ranking).equals(title))// 排行
		{
			TypeInt = 11;
		} else if (getString(R.string.hot_books).equals(title))// 热门
		{
			TypeInt = 12;
		} else if (getString(R.string.latest_books).equals(title))
		{
			TypeInt = 13;
		} else if (getString(R.string.finished_books).equals(title))
		{
			TypeInt = 14;
		}
		return TypeInt;
	}

	/**
	 * Maps a Const category key to its display string. The bundle must carry a "type" string
	 * because type.equals is called on it. An unmatched key gives an empty title.
	 */
	private String parseType(String type)
	{
		String title = "";

		if (type.equals(Const.CATEGORY_CHUANYUE))
		{
			title = getString(R.string.str_chuanyue);
		} else if (type.equals(Const.CATEGORY_DUSHI))
		{
			title = getString(R.string.str_dushi);
		} else if (type.equals(Const.CATEGORY_FINISHED))
		{
			title = getString(R.string.finished_books);
		} else if (type.equals(Const.CATEGORY_HOT))
		{
			title = getString(R.string.hot_books);
		} else if (type.equals(Const.CATEGORY_JINGGUAN))
		{
			title = getString(R.string.str_jingguan);
		} else if (type.equals(Const.CATEGORY_LATEST))
		{
			title = getString(R.string.latest_books);
		} else if (type.equals(Const.CATEGORY_LISHI))
		{
			title = getString(R.string.str_lishi);
		} else if (type.equals(Const.CATEGORY_QINGCHUN))
		{
			title = getString(R.string.str_qingchun);
		} else if (type.equals(Const.CATEGORY_RANKING))
		{
			title = getString(R.string.str_ranking);
		} else if (type.equals(Const.CATEGORY_WENXUE))
		{
			title = getString(R.string.str_wenxue);
		} else if (type.equals(Const.CATEGORY_WUXIA))
		{
			title = getString(R.string.str_wuxia);
		} else if (type.equals(Const.CATEGORY_XUANHUAN))
		{
			title = getString(R.string.str_xuanhuan);
		} else if (type.equals(Const.CATEGORY_XUANYI))
		{
			title = getString(R.string.str_xuanyi);
		} else if (type.equals(Const.CATEGORY_YANQING))
		{
			title = getString(R.string.str_yanqing);
		}
		return title;
	}

	@Override
	public void onClick(View v)
	{

	}

	/**
	 * The position counts the ad header as row 0. ListView.getItemAtPosition maps it through the
	 * header-aware adapter, so a book row returns its Book, which is passed to
	 * BookdescriptionActivity under the "BO" extra.
	 */
	class ListViewItemOnClickListener implements AdapterView.OnItemClickListener
	{
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			Intent intent = new Intent();
			intent.setClass(getActivity(), BookdescriptionActivity.class);
			Book bookBO = (Book) bookListView.getItemAtPosition(position);
			intent.putExtra("BO", bookBO);
			startActivity(intent);
		}
	}

	/**
	 * Loads the first page. doInBackground returns the body on status 200, a message string for
	 * any other status, and null when the request throws. The finally block shuts down the
	 * client's connections in every case.
	 */
	class ReadHttpGet extends AsyncTask<Object, Object, Object>
	{
		@Override
		protected Object doInBackground(Object... params)
		{
			HttpGet httpRequest = new HttpGet(params[0].toString());
			String retSrc = "";

			HttpClient httpClient = new DefaultHttpClient();
			try
			{
				HttpResponse httpResponse = httpClient.execute(httpRequest);
				// A non-200 status returns a plain message instead of null. onPostExecute cannot
				// parse that as JSON, so it shows the load error toast.
				if (httpResponse.getStatusLine().getStatusCode() == 200)
				{
					retSrc = EntityUtils.toString(httpResponse.getEntity());
				} else
				{
					retSrc = "加载数据出错！";
				}
				return retSrc;
			} catch (ClientProtocolException e)
			{

			} catch (IOException e)
			{
				e.printStackTrace();
			} finally
			{
				httpClient.getConnectionManager().shutdown();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result)
		{
			super.onPostExecute(result);
			// The fragment may have been left before the reply came.
			if (getActivity() == null)
			{
				return;
			}
			try
			{

				// A null result means the request threw, and it is shown as a server error. A body
				// that is not an object with a DataList array, or an item missing any read key,
				// raises JSONException and shows the load error toast.
				if (result != null)
				{
					JSONObject jsonObject = new JSONObject(result.toString());
					JSONArray jsonArray = jsonObject.getJSONArray("DataList");
					for (int i = 0; i < jsonArray.length(); i++)
					{
						boolean isFinished;
						JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
						int BookID = jsonObject2.getInt("BookID");
						String Author = jsonObject2.getString("Author");
						String BookName = jsonObject2.getString("BookName");
						String BookImg = jsonObject2.getString("BookImg");
						String ClassName = jsonObject2.getString("ClassName");
			
						String FileSize = jsonObject2.getString("FileSize");
						int IsIndex = jsonObject2.getInt("IsIndex");

						String Content = jsonObject2.getString("Content");
						String FilePath = jsonObject2.getString("FilePath");
						// IsIndex of 1 marks the book finished. Any other value marks it
						// unfinished.
						if (IsIndex == 1)
						{
							isFinished = true;
						} else
							isFinished = false;
						Book book = new Book();
						book.setBookId(BookID);
						book.setBookName(BookName);
						book.setBook_pic_Path(BookImg);
						book.setBook_txt_Path(FilePath);
						book.setBookAuthor(Author);
						book.setBookType(ClassName);
						book.setFinished(isFinished);
						book.setBookSize(FileSize);
						book.setBookContent(Content);

						bookList.add(book);
					}

					// count must be set before the scroll listener is attached, because
					// onScrollStateChanged compares lastItem against it.
					count = bookList.size();
					adapter = new BookListAdapter(getActivity(), bookList, bookListView);
					bookListView.setAdapter(adapter);
					// Listeners are attached only after a successful first load, so scrolling
					// cannot reach loadMoreData before the adapter exists.
					bookListView.setOnItemClickListener(new ListViewItemOnClickListener());
					bookListView.setOnScrollListener(BookCategoryListFragment.this);

				} else
				{
					Toast.makeText(getActivity(), "服务器错误！", Toast.LENGTH_LONG).show();
				}

			} catch (JSONException e)
			{
				Toast.makeText(getActivity(), "加载数据出错！", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			Toast.makeText(getActivity(), "数据加载中..", Toast.LENGTH_LONG).show();
		}

		@Override
		protected void onProgressUpdate(Object... values)
		{
			super.onProgressUpdate(values);

		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		// Rows run from the header at position 0, through books at 1 to count, to the footer at
		// count+1. The last visible position is first+visible-1, so subtracting 2 gives count when
		// the footer is on screen. For example, with 20 books and rows 14 to 21 visible, 14 + 8 -
		// 2 = 20.
		lastItem = firstVisibleItem + visibleItemCount - 2;

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// Loading starts only when scrolling stops with the footer as the last visible row. Once
		// the footer is removed, the last row is a book, lastItem stays at most count-1 and this
		// never fires again.
		if (lastItem == count && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
		{
			moreView.setVisibility(View.VISIBLE);
			mHandler.sendEmptyMessage(0);
		}

	}

	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that constructs
	 * the fragment. Message 0 is the only case handled.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 0:
				try
				{
					// Waits one second on the Handler's thread before requesting the next page.
					Thread.sleep(1000);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				loadMoreData();
				// loadMoreData only starts an async task, so the footer is hidden at once, before
				// the new page arrives.
				moreView.setVisibility(View.GONE);
				// count here is the value loadMoreData has just taken from the adapter. Once it
				// exceeds 500, removing the footer stops further paging.
				if (count > 500)
				{
					Toast.makeText(getActivity(), "没有更多数据！", Toast.LENGTH_LONG).show();
					bookListView.removeFooterView(moreView);
				}
				break;
			}
		}
	};

	/**
	 * Refreshes count from the adapter, then increments page before building the URL, so
	 * successive calls ask for Page=2, 3 and so on. The new rows arrive later, in ReadMoreHttpGet.
	 */
	private void loadMoreData()
	{
		count = adapter.getCount();
		ReadMoreHttpGet task = new ReadMoreHttpGet();
		page++;
		task.execute(getString(R.string.str_gethttp_url) + "?" + Action + "&Page=" + page);
	}

	/**
	 * Sends the same request and parses it the same way as ReadHttpGet. It appends to the existing
	 * bookList and notifies the adapter built by the first load instead of making a new one, and
	 * it shows no loading toast.
	 */
	class ReadMoreHttpGet extends AsyncTask<Object, Object, Object>
	{
		@Override
		protected Object doInBackground(Object... params)
		{
			String retSrc = "";
			HttpGet httpRequest = new HttpGet(params[0].toString());

			HttpClient httpClient = new DefaultHttpClient();
			try
			{
				HttpResponse httpResponse = httpClient.execute(httpRequest);
				if (httpResponse.getStatusLine().getStatusCode() == 200)
				{
					retSrc = EntityUtils.toString(httpResponse.getEntity());
				} else
				{
					retSrc = "加载数据出错！";
				}
				return retSrc;
			} catch (ClientProtocolException e)
			{

			} catch (IOException e)
			{
				e.printStackTrace();
			} finally
			{
				httpClient.getConnectionManager().shutdown();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result)
		{
			super.onPostExecute(result);
			// The fragment may have been left before the reply came.
			if (getActivity() == null)
			{
				return;
			}
			try
			{

				if (result != null)
				{
					JSONObject jsonObject = new JSONObject(result.toString());
					JSONArray jsonArray = jsonObject.getJSONArray("DataList");
					for (int i = 0; i < jsonArray.length(); i++)
					{
						boolean isFinished;
						JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
						int BookID = jsonObject2.getInt("BookID");
						String Author = jsonObject2.getString("Author");
						String BookName = jsonObject2.getString("BookName");
						String BookImg = jsonObject2.getString("BookImg");
						String ClassName = jsonObject2.getString("ClassName");
						String FileSize = jsonObject2.getString("FileSize");
						int IsIndex = jsonObject2.getInt("IsIndex");
						String Content = jsonObject2.getString("Content");
						String FilePath = jsonObject2.getString("FilePath");
						if (IsIndex == 1)
						{
							isFinished = true;
						} else
							isFinished = false;
						Book book = new Book();
						book.setBookId(BookID);
						book.setBookName(BookName);
						book.setBook_pic_Path(BookImg);
						book.setBook_txt_Path(FilePath);
						book.setBookAuthor(Author);
						book.setBookType(ClassName);
						book.setFinished(isFinished);
						book.setBookSize(FileSize);
						book.setBookContent(Content);
						bookList.add(book);
					}
					count = bookList.size();
					// The existing adapter already holds bookList, so notifyDataSetChanged is
					// enough to show the appended rows. The scroll listener set by the first load
					// stays in place.
					adapter.notifyDataSetChanged();
					bookListView.setOnItemClickListener(new ListViewItemOnClickListener());
				} else
				{
					Toast.makeText(getActivity(), "服务器错误！", Toast.LENGTH_LONG).show();
				}

			} catch (JSONException e)
			{
				Toast.makeText(getActivity(), "加载数据出错！", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

		}

		@Override
		protected void onProgressUpdate(Object... values)
		{
			super.onProgressUpdate(values);

		}

	}
}
