package com.teltatro.reader.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

public class PageWidget extends View {

	public PageWidget(Context context) {
		super(context);
	}

	public void setBitmaps(Bitmap cur, Bitmap next) {
	}

	public void abortAnimation() {
	}

	public void calcCornerXY(float x, float y) {
	}

	public boolean DragToRight() {
		return false;
	}

	public boolean doTouchEvent(MotionEvent event) {
		return false;
	}
}
