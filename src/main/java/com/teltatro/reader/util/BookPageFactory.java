package com.teltatro.reader.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.IOException;

public class BookPageFactory {

	public BookPageFactory(int width, int height, int fontSize) {
	}

	public void openbook(String path) throws IOException {
	}

	public void onDraw(Canvas canvas) {
	}

	public void prePage() throws IOException {
	}

	public void nextPage() throws IOException {
	}

	public boolean isfirstPage() {
		return false;
	}

	public boolean islastPage() {
		return false;
	}

	public String getStrPercent() {
		return "0.0%";
	}

	public void setBgBitmap(Bitmap bitmap) {
	}

	public void setM_book_bg(Bitmap bitmap) {
	}

	public void setM_backColor(int color) {
	}

	public void setM_mbBufBegin(int begin) {
	}

	public int getM_mbBufBegin() {
		return 0;
	}

	public int getM_mbBufLen() {
		return 0;
	}

	public void setM_fontSize(int size) {
	}

	public int getM_fontSize() {
		return 0;
	}

	public Paint getmPaint() {
		return null;
	}

	public void setmLineCount(int count) {
	}

	public int getmVisibleHeight() {
		return 0;
	}
}
