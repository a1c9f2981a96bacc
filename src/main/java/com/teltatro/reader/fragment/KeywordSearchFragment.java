/*
 * Shows the keyword search screen, which loads a tag list from the server in the background and
 * lays out up to ten tags as buttons, two per row. Tapping a tag or the search button puts a
 * SearchResultFragment carrying the keyword into the keyword_display_random_fl container. The
 * MainApplication search flag records whether a result is showing. The search, back and clear
 * handlers read and set that flag to decide whether to push or pop a back-stack entry.
 * mainActivity and app are set in onCreate, before onCreateView starts the task that uses them.
 */
package com.teltatro.reader.fragment;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltatro.reader.R;
import com.teltatro.reader.activity.MainActivity;
import com.teltatro.reader.service.MainApplication;
import com.baidu.mobstat.StatService;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeywordSearchFragment extends Fragment implements View.OnClickListener {
	private MainActivity mainActivity;
	private View view;
	private Button searchBtn;
	private MainApplication app;
	private Button backBtn;
	private LinearLayout keywordll;
	/**
	 * The width and height stay fixed here, and every keyword row is given this same params
	 * object.
	 */
	private LinearLayout.LayoutParams lpmw = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	private ImageView clearIv;
	private EditText keywordEt;
	/**
	 * Ten slots fix the grid at ten cells; slots the server does not fill stay null.
	 */
	private String[] keywords = new String[10];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActivity = (MainActivity) getActivity();
		app = (MainApplication) mainActivity.getApplication();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the root's layout_* attributes from XML are not
		// applied against the container.
		view = inflater.inflate(R.layout.keyword_search, null);
		initViews(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pairs with StatService.onPause below so the stats library can record time spent on this
		// page.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	private void initViews(View view) {
		backBtn = (Button) view.findViewById(R.id.back_btn);
		backBtn.setOnClickListener(this);
		keywordll = (LinearLayout) view
				.findViewById(R.id.keyword_display_random_ll);
		clearIv = (ImageView) view.findViewById(R.id.clear_text_iv);
		keywordEt = (EditText) view.findViewById(R.id.search_keyword_input_et);
		clearIv.setOnClickListener(this);
		searchBtn = (Button) view.findViewById(R.id.search_btn);
		searchBtn.setOnClickListener(this);
		ReadHttpGet get = new ReadHttpGet();
		// The endpoint comes from a string resource, with method=GetBookTag appended; the JSON
		// reply is parsed in onPostExecute.
		get.execute(getString(R.string.str_gethttp_url) + "?method=GetBookTag");
	}

	class ReadHttpGet extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			// params[0] is the full request URL built in initViews.
			HttpGet httpRequest = new HttpGet(params[0].toString());
			// This error text is kept when the status is not 200 or a ClientProtocolException
			// occurs; it is not JSON, so onPostExecute shows the error toast. An IOException
			// returns null instead.
			String content = "加载数据出错！";
			HttpClient httpClient;
			HttpResponse httpResponse;
			try {
				httpClient = new DefaultHttpClient();
				httpResponse = httpClient.execute(httpRequest);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {// 连接成功
					content = EntityUtils.toString(httpResponse.getEntity());
				}
			} catch (ClientProtocolException e) {
			} catch (IOException e) {
				e.printStackTrace();
				content = null;
			}
			return content;
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			try {
				String keyword;
				LinearLayout ll = null;
				// a null result becomes "null", which fails to parse and shows the error toast
				JSONArray jsonArray = new JSONObject(String.valueOf(result))
						.getJSONArray("DataList");
				// Only the first ten tags fill the ten cells.
				for (int i = 0; i < jsonArray.length() && i < keywords.length; i++) {
					// Each tag's text is read from the "K" key of its array element.
					keyword = ((JSONObject) jsonArray.opt(i)).getString("K");
					keywords[i] = keyword;
				}
				// two keywords per row
				for (int i = 0; i < keywords.length; i++) {
					// An even index starts a new row and attaches it at once, and the next odd
					// index joins it: i=0 makes row A, i=1 goes into A, i=2 makes row B, giving
					// five rows.
					if (i % 2 == 0) {
						ll = new LinearLayout(mainActivity);
						ll.setLayoutParams(lpmw);
						ll.setOrientation(LinearLayout.HORIZONTAL);
					}
					final TextView t = new TextView(mainActivity);
					LinearLayout.LayoutParams tvlp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// LayoutParams sizes and margins are in pixels, not dp.
					tvlp.width = 290;
					tvlp.height = 70;
					tvlp.setMargins(20, 14, 20, 14);
					t.setLayoutParams(tvlp);
					t.setText(keywords[i]);
					t.setBackgroundResource(R.drawable.keyword_btn_bg);
					t.setGravity(Gravity.CENTER);
					t.setSingleLine();
					t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
					t.setTextColor(Color.parseColor("#333333"));
					t.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							SearchResultFragment srf = new SearchResultFragment();
							Bundle bundle = new Bundle();
							bundle.putString("keyword", t.getText().toString());
							srf.setArguments(bundle);
							FragmentTransaction ft = mainActivity
									.getSupportFragmentManager()
									.beginTransaction();
							ft.replace(R.id.keyword_display_random_fl, srf);
							// Unlike the search button, a tag tap always pushes a back-stack
							// entry, whatever the search flag says.
							ft.addToBackStack(null);
							ft.commit();
							keywordEt.setText(t.getText());
							app.setSearch(true);
						}
					});
					ll.addView(t);
					if (i % 2 == 0)
						keywordll.addView(ll);
				}
			} catch (JSONException e) {
				Toast.makeText(KeywordSearchFragment.this.getActivity(),
						"加载数据出错！", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPreExecute runs on the UI thread before doInBackground, so the loading toast
			// appears before the request.
			Toast.makeText(KeywordSearchFragment.this.getActivity(), "数据加载中..",
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			// The flag is cleared so that the next search pushes a fresh back-stack entry.
			app.setSearch(false);
			keywordEt.setText("");
			getFragmentManager().popBackStack();
			break;
		case R.id.clear_text_iv:
			// Because of trim, text that is only whitespace is left untouched.
			if (!keywordEt.getText().toString().trim().equals("")) {
				// While a result is showing, clearing also pops the result off the back stack and
				// leaves search mode.
				if (app.isSearch()) {
					getFragmentManager().popBackStack();
					keywordEt.setText("");
					app.setSearch(false);
					break;
				}
				keywordEt.setText("");
			}
			break;
		case R.id.search_btn:
			// No trim here, so whitespace-only text is accepted as a keyword.
			if (keywordEt.getText().toString().equals("")) {
				Toast.makeText(mainActivity, "关键字不能为空", Toast.LENGTH_LONG)
						.show();
				break;
			}
			String keyword = keywordEt.getText().toString();
			FragmentTransaction ft = mainActivity.getSupportFragmentManager()
					.beginTransaction();
			SearchResultFragment srf = new SearchResultFragment();
			Bundle bundle = new Bundle();
			bundle.putString("keyword", keyword);
			srf.setArguments(bundle);
			ft.replace(R.id.keyword_display_random_fl, srf);
			// Only the first search pushes an entry, and later searches replace the result in
			// place, so one back press returns to the tag grid.
			if (!app.isSearch())
				ft.addToBackStack(null);
			ft.commit();
			keywordEt.setText(keyword);
			app.setSearch(true);
			break;
		}
	}
}
