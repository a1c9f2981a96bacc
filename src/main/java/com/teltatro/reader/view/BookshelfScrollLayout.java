package com.teltatro.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class BookshelfScrollLayout extends ViewGroup {

	public BookshelfScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	public void setOnViewChangeListener(OnViewChangeListener listener) {
	}

	public interface OnViewChangeListener {
		void OnViewChange(int index);
	}
}
