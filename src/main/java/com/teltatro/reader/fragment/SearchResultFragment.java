/*
 * Searches for books by a keyword from the fragment arguments and shows the results in a list.
 * onCreateView reads the keyword, and initViews, if the network is up, builds a GB2312-encoded GET
 * URL and starts ReadHttpGet. That task shows a progress dialog, fetches the reply off the UI
 * thread, then parses the JSON into Book objects and fills the list, adding an ad header and
 * footer and the click listener. Tapping an item opens the description screen with the chosen
 * Book.
 */
package com.teltatro.reader.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.teltatro.reader.R;
import com.teltatro.reader.activity.BookdescriptionActivity;
import com.teltatro.reader.adapter.BookListAdapter;
import com.teltatro.reader.bean.Book;
import com.teltatro.reader.util.BookUtil;
import com.baidu.mobstat.StatService;
import com.baidu.wangmeng.AdSize;
import com.baidu.wangmeng.AdView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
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

public class SearchResultFragment extends Fragment{
	private String keyword;
	private View view;
	private ListView booklistView;
	/**
	 * Created in onPreExecute and dismissed in onPostExecute of the same task, so it stays null
	 * until a search has started.
	 */
	private AlertDialog searchDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
		// Inflated with no parent, so the layout_ attributes on the layout root are not applied
		// against the container.
		view = inflater.inflate(R.layout.search_book_result, null);
		// Callers must set arguments that hold a "keyword" string; with no arguments Bundle this
		// line throws NullPointerException.
		keyword = getArguments().getString("keyword");
		// Only an unsupported charset reaches the catch; the view is still returned, but no search
		// is started.
		try {
			initViews(view);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return view;
	}
	
	
	/**
	 * 初始化控件属性
	 * @param view 
	 * @throws UnsupportedEncodingException 
	 */
	private void initViews(View view) throws UnsupportedEncodingException {
		booklistView = (ListView) view.findViewById(R.id.book_search_list_view);
		// When offline, no request is made: a toast is shown and the list stays empty.
		boolean isNetworkConnect = BookUtil.isNetworkAvailable(getActivity());
		if(isNetworkConnect){
			/*****从网络上提取所有数据*****/
			ReadHttpGet task = new ReadHttpGet();
			// The keyword is percent-encoded in GB2312; for example "a b" becomes "a+b", and each
			// Chinese character becomes two %XX bytes.
			String codekey = URLEncoder.encode(keyword,"GB2312");
			String geturl = getString(R.string.str_gethttp_url)+"?method=GetSreach&K="+codekey;
			task.execute(geturl);
	
		}else{
			Toast.makeText(getActivity(), "当前网络不可用！", Toast.LENGTH_LONG).show();
		}
	}



	@Override
	public void onResume(){
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause(){
		super.onPause();
		StatService.onPause(this);		
	}
	
	/**
	 * Positions include the header ad, so the item is read through the ListView, whose
	 * header-wrapping adapter maps position 1 to the first Book.
	 */
	class ListViewItemOnClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// 书籍信息页面跳转
			Intent intent = new Intent();
			intent.setClass(getActivity(), BookdescriptionActivity.class);
			Book bookBO = (Book) booklistView.getItemAtPosition(position);
			// Book must be Serializable or Parcelable for this putExtra overload; it is passed
			// under the key "BO".
			intent.putExtra("BO", bookBO);
			startActivity(intent);
		}

	}
	
	/****new thread处理HTTP get方式提交*****/
	class ReadHttpGet extends AsyncTask<Object, Object, Object>
	{
		/**
		 * Runs off the UI thread. It returns the response body on HTTP 200, the fixed error text
		 * on any other status or a protocol error, and null on an I/O failure. Each call makes a
		 * new client and shuts down its connection manager in finally.
		 */
		@Override
		protected Object doInBackground(Object... params) {
			HttpGet httpRequest=new HttpGet(params[0].toString());
			String strResult="加载数据出错！";
			HttpClient httpClient=new DefaultHttpClient();
			try
			{
				HttpResponse httpResponse=httpClient.execute(httpRequest);
				if(httpResponse.getStatusLine().getStatusCode()==200)
				{
					strResult=EntityUtils.toString(httpResponse.getEntity());
				}
				else
				{
					strResult="加载数据出错！";
				}
			}
			catch(ClientProtocolException e)
			{
			}
			catch(IOException e)
			{
				strResult=null;
				e.printStackTrace();
			}
			finally
			{
				httpClient.getConnectionManager().shutdown();
			}
			return strResult;
		}

		/**
		 * Runs on the UI thread. The fixed error text is not JSON either, so both it and null end
		 * in the outer catch; missing or mistyped fields inside a valid object end in the inner
		 * catch.
		 */
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			searchDialog.dismiss();
			// The fragment may have been left before the reply came.
			if(getActivity()==null){
				return;
			}
			try {
					// 结果为null时解析失败，按无法链接网络处理
					JSONObject jsonResult = new JSONObject(String.valueOf(result));
					try {
						if(jsonResult.getBoolean("IsSuccess")){
							JSONArray MesJSONArray = jsonResult.getJSONArray("DataList");
							// An empty DataList leaves the list as it was and shows no message.
							if(MesJSONArray.length()>0){
								ArrayList<Book> bookList = new ArrayList<Book>();
								for(int i=0 ;i<MesJSONArray.length();i++)
								{
								    JSONObject MesJSONObject = (JSONObject)MesJSONArray.opt(i);
								    int BookID = MesJSONObject.getInt("BookID");
								    String Author=MesJSONObject.getString("Author");
								    String BookName = MesJSONObject.getString("BookName");
								    String BookImg=MesJSONObject.getString("BookImg");
								    String ClassName = MesJSONObject.getString("ClassName");
								    String FileSize=MesJSONObject.getString("FileSize");
								    int IsIndex = MesJSONObject.getInt("IsIndex");
								    String Content=MesJSONObject.getString("Content");
								    String FilePath=MesJSONObject.getString("FilePath");
								    // IsIndex 1 marks a finished book; any other number means not
								    // finished.
								    boolean isFinished = false;
								    if(IsIndex == 1){
								    	isFinished = true;
								    }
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
								// The adapter is built only after every entry has parsed, so one
								// bad entry discards the whole result.
								BookListAdapter booklistAdapter = new BookListAdapter(getActivity(),bookList,booklistView);
								AdView topAv = new AdView(getActivity(),AdSize.SIZE_20x3, "YOUR_HEADER_AD_ID");
							    // Header and footer are added before setAdapter, because older
							    // ListView versions reject header or footer views added after an
							    // adapter is set.
							    booklistView.addHeaderView(topAv);
							    AdView adView = new AdView(getActivity(),AdSize.SIZE_20x3, "YOUR_FOOTER_AD_ID");
							    booklistView.addFooterView(adView);
								booklistView.setAdapter(booklistAdapter);
								booklistView.setOnItemClickListener(new ListViewItemOnClickListener());
							}
						}else{
							// When IsSuccess is false, the server's ExecMessage is shown in a
							// dialog.
							new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage(jsonResult.getString("ExecMessage")).setPositiveButton("确定", null).show();
						}
						
					} catch (JSONException e) {
						Toast.makeText(getActivity(), "加载数据出错！", Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
				} catch (JSONException e1) {
					Toast.makeText(getActivity(), "无法链接网络！", Toast.LENGTH_LONG).show();
					e1.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground, so searchDialog is set before
			// onPostExecute dismisses it.
			searchDialog = new AlertDialog.Builder(getActivity()).create();
			searchDialog.setMessage("正在搜索，请稍后...");
    		searchDialog.show();
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			super.onProgressUpdate(values);
		}

	}
	
}
