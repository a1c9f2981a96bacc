/*
 * Main search page with a keyword input row that opens KeywordSearchFragment and fourteen category
 * entries that each open a BookCategoryListFragment for one category. Both kinds of navigation
 * replace the content of the search_frag container and push a back-stack entry, so back returns
 * here. All fourteen category views share this fragment as their click listener. onClick maps the
 * tapped view's id to a Const category value and passes it in a bundle under the key held in type.
 */
package com.teltatro.reader.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltatro.reader.R;
import com.teltatro.reader.activity.MainActivity;
import com.teltatro.reader.util.Const;

public class SearchFragment extends Fragment implements View.OnClickListener {
	private MainActivity mainActivity;
	private View view;
	/**
	 * Public, static and not final: this is the bundle key onClick uses for the category,
	 * reachable elsewhere as SearchFragment.type.
	 */
	public static String type = "type";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast fails if the host activity is not a MainActivity; onClick uses this activity's
		// support fragment manager.
		mainActivity = (MainActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the root's layout_* attributes from XML are not
		// applied against the container.
		view = inflater.inflate(R.layout.search_book, null);
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		LinearLayout keywordll = (LinearLayout) view
				.findViewById(R.id.search_keyword_input_ll);
		TextView qingchunTv = (TextView) view
				.findViewById(R.id.novel_category_qingchun_tv);
		TextView yanqingTv = (TextView) view
				.findViewById(R.id.novel_category_yanqing_tv);
		TextView chuanyueTv = (TextView) view
				.findViewById(R.id.novel_category_chuanyue_tv);
		TextView wuxiaTv = (TextView) view
				.findViewById(R.id.novel_category_wuxia_tv);
		TextView xuanhuanTv = (TextView) view
				.findViewById(R.id.novel_category_xuanhuan_tv);
		TextView wenxueTv = (TextView) view
				.findViewById(R.id.novel_category_wenxue_tv);
		TextView xuanyiTv = (TextView) view
				.findViewById(R.id.novel_category_xuanyi_tv);
		TextView dushiTv = (TextView) view
				.findViewById(R.id.novel_category_dushi_tv);
		TextView lishiTv = (TextView) view
				.findViewById(R.id.novel_category_lishi_tv);
		TextView jingguanTv = (TextView) view
				.findViewById(R.id.novel_category_jingguan_tv);
		TextView rankingTv = (TextView) view
				.findViewById(R.id.novel_category_ranking_tv);
		TextView hotBooksTv = (TextView) view
				.findViewById(R.id.novel_category_hot_books_tv);
		TextView latestBooksTv = (TextView) view
				.findViewById(R.id.novel_category_latest_books_tv);
		TextView finishedBooksTv = (TextView) view
				.findViewById(R.id.novel_category_finished_books_tv);
		// The keyword row goes through getFragmentManager(), while the category entries use the
		// activity's support manager, but both replace search_frag.
		keywordll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentTransaction ft = getFragmentManager()
						.beginTransaction();
				KeywordSearchFragment kf = new KeywordSearchFragment();
				ft.replace(R.id.search_frag, kf);
				// Only the keyword screen is opened with the fragment-open transition.
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				ft.addToBackStack(null);
				ft.commit();
			}
		});
		// All fourteen entries are handled by the onClick below.
		qingchunTv.setOnClickListener(this);
		yanqingTv.setOnClickListener(this);
		chuanyueTv.setOnClickListener(this);
		wuxiaTv.setOnClickListener(this);
		xuanhuanTv.setOnClickListener(this);
		wenxueTv.setOnClickListener(this);
		xuanyiTv.setOnClickListener(this);
		dushiTv.setOnClickListener(this);
		lishiTv.setOnClickListener(this);
		jingguanTv.setOnClickListener(this);
		rankingTv.setOnClickListener(this);
		hotBooksTv.setOnClickListener(this);
		latestBooksTv.setOnClickListener(this);
		finishedBooksTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A new bundle is made per click; an id matching no case would leave it empty, but only
		// the fourteen views registered above reach this method.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.novel_category_qingchun_tv:
			bundle.putString(type, Const.CATEGORY_QINGCHUN);
			break;
		case R.id.novel_category_yanqing_tv:
			bundle.putString(type, Const.CATEGORY_YANQING);
			break;
		case R.id.novel_category_chuanyue_tv:
			bundle.putString(type, Const.CATEGORY_CHUANYUE);
			break;
		case R.id.novel_category_wuxia_tv:
			bundle.putString(type, Const.CATEGORY_WUXIA);
			break;
		case R.id.novel_category_xuanhuan_tv:
			bundle.putString(type, Const.CATEGORY_XUANHUAN);
			break;
		case R.id.novel_category_wenxue_tv:
			bundle.putString(type, Const.CATEGORY_WENXUE);
			break;
		case R.id.novel_category_xuanyi_tv:
			bundle.putString(type, Const.CATEGORY_XUANYI);
			break;
		case R.id.novel_category_dushi_tv:
			bundle.putString(type, Const.CATEGORY_DUSHI);
			break;
		case R.id.novel_category_lishi_tv:
			bundle.putString(type, Const.CATEGORY_LISHI);
			break;
		case R.id.novel_category_jingguan_tv:
			bundle.putString(type, Const.CATEGORY_JINGGUAN);
			break;
		case R.id.novel_category_ranking_tv:
			bundle.putString(type, Const.CATEGORY_RANKING);
			break;
		case R.id.novel_category_hot_books_tv:
			bundle.putString(type, Const.CATEGORY_HOT);
			break;
		case R.id.novel_category_latest_books_tv:
			bundle.putString(type, Const.CATEGORY_LATEST);
			break;
		case R.id.novel_category_finished_books_tv:
			bundle.putString(type, Const.CATEGORY_FINISHED);
			break;
		}
		// Each click builds a new list fragment and pushes a back-stack entry, so back pops the
		// list and shows this page again.
		FragmentTransaction ft = mainActivity.getSupportFragmentManager()
				.beginTransaction();
		BookCategoryListFragment bf = new BookCategoryListFragment();
		bf.setArguments(bundle);
		ft.replace(R.id.search_frag, bf);
		ft.addToBackStack(null);
		ft.commit();
	}

	/**
	 * onPause and onStop add nothing beyond the superclass behaviour.
	 */
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
