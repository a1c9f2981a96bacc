package com.teltatro.reader.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

/**
 * Shows the current page; a drag slides it away to the left to show the next page, or slides
 * the next bitmap (the page before) in from the left when the drag starts on the left half.
 */
public class PageWidget extends View {

	private Bitmap mCurPageBitmap, mNextPageBitmap;
	private Scroller mScroller;
	/** Which half the drag started on; the slide only needs the side, not the corner's height. */
	private boolean mFromLeft;
	private float mDownX;
	/** How far the moving page has slid, 0 (current page shown) to the width (turn done). */
	private float mOffset;
	private GradientDrawable mShadow = new GradientDrawable(
			GradientDrawable.Orientation.LEFT_RIGHT, new int[] { 0x66000000, 0x00000000 });

	public PageWidget(Context context) {
		super(context);
		mScroller = new Scroller(context);
	}

	public void setBitmaps(Bitmap cur, Bitmap next) {
		mCurPageBitmap = cur;
		mNextPageBitmap = next;
	}

	/** Ends a running turn at its end. */
	public void abortAnimation() {
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
			mOffset = mScroller.getFinalX();
			invalidate();
		}
	}

	public void calcCornerXY(float x, float y) {
		mFromLeft = x <= getWidth() / 2;
	}

	public boolean DragToRight() {
		return mFromLeft;
	}

	public boolean doTouchEvent(MotionEvent event) {
		int width = getWidth();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mOffset = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float d = mFromLeft ? event.getX() - mDownX : mDownX - event.getX();
			mOffset = Math.max(0, Math.min(width, d));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// the page has already been moved, so the turn always completes
			mScroller.startScroll((int) mOffset, 0, width - (int) mOffset, 0, 400);
			break;
		}
		invalidate();
		return true;
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			mOffset = mScroller.getCurrX();
			postInvalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mCurPageBitmap == null) {
			return;
		}
		int width = getWidth();
		// the sliding page's right edge
		float edge = mFromLeft ? mOffset : width - mOffset;
		Bitmap under = mFromLeft ? mCurPageBitmap : mNextPageBitmap;
		Bitmap top = mFromLeft ? mNextPageBitmap : mCurPageBitmap;
		canvas.drawBitmap(under, 0, 0, null);
		canvas.drawBitmap(top, edge - width, 0, null);
		if (edge > 0 && edge < width) {
			mShadow.setBounds((int) edge, 0, (int) edge + 20, getHeight());
			mShadow.draw(canvas);
		}
	}
}
