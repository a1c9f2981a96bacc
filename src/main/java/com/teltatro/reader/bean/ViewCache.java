/*
 * Finds the child views of one book list row and keeps them, so later calls on the same row skip
 * findViewById. Each getter checks its field, looks the view up under baseView on the first call,
 * and returns the kept reference after that.
 */
package com.teltatro.reader.bean;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltatro.reader.R;

public class ViewCache
{
	/**
	 * Root of the row layout. Every lookup searches only beneath it, so one ViewCache belongs to
	 * exactly one row view.
	 */
	private View baseView;
	private TextView authorTv;
	private TextView bookProgress;
	private TextView typeTv;
	private TextView sizeTv;
	private TextView nameTv;
	private LinearLayout isFinishedll;
	private Button BntDel;
	private ImageView coverIv;

	public ViewCache(View baseView)
	{
		this.baseView = baseView;
	}

	public TextView getauthorTv()
	{
		// A null field means the view has not been looked up yet. If the id is absent from the
		// layout, findViewById returns null and the lookup runs again on the next call. The casts
		// in every getter assume the ids name widgets of the matching type.
		if (authorTv == null)
		{
			authorTv = (TextView) baseView.findViewById(R.id.book_list_item_author_tv);
		}

		return authorTv;
	}

	public TextView gettypeTv()
	{
		if (typeTv == null)
		{
			typeTv = (TextView) baseView.findViewById(R.id.book_list_item_type_tv);
		}

		return typeTv;
	}

	public TextView getbookProgressTv()
	{
		if (bookProgress == null)
		{
			bookProgress = (TextView) baseView.findViewById(R.id.book_list_item_type_tv);
		}

		return bookProgress;
	}

	public TextView getsizeTv()
	{
		if (sizeTv == null)
		{
			sizeTv = (TextView) baseView.findViewById(R.id.book_list_item_size_tv);
		}

		return sizeTv;
	}

	public TextView getnameTv()
	{
		if (nameTv == null)
		{
			nameTv = (TextView) baseView.findViewById(R.id.book_list_item_name_tv);
		}

		return nameTv;
	}

	public LinearLayout getisFinishedll()
	{
		if (isFinishedll == null)
		{
			isFinishedll = (LinearLayout) baseView.findViewById(R.id.book_list_item_isfinished_ll);
		}

		return isFinishedll;
	}
	public Button getBnt()
	{
		if (BntDel == null)
		{
			BntDel = (Button) baseView.findViewById(R.id.book_list_item_del_btn);
		}

		return BntDel;
	}
	public ImageView getcoverIv()
	{
		if (coverIv == null)
		{
			coverIv = (ImageView) baseView.findViewById(R.id.book_list_item_cover_iv);
		}

		return coverIv;
	}

}
