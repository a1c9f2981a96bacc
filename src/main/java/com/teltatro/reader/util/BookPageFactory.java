package com.teltatro.reader.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.Vector;

/**
 * Lays out a GBK text file into pages. Positions are byte offsets into the mapped file: a page
 * runs from m_mbBufBegin to m_mbBufEnd and holds the lines in m_lines.
 */
public class BookPageFactory {

	private static final Charset GBK = Charset.forName("GBK");
	private static final int marginWidth = 15;
	private static final int marginHeight = 20;

	private MappedByteBuffer m_mbBuf;
	private int m_mbBufLen = 0;
	private int m_mbBufBegin = 0;
	private int m_mbBufEnd = 0;
	private Vector<String> m_lines = new Vector<String>();

	private int m_fontSize;
	private int m_backColor = 0xfffaf3e0;
	private Bitmap m_book_bg;
	private int mWidth, mHeight;
	private int mVisibleWidth, mVisibleHeight;
	private int mLineCount;
	private boolean m_isfirstPage, m_islastPage;
	private Paint mPaint;
	private Paint mPercentPaint;

	public BookPageFactory(int width, int height, int fontSize) {
		mWidth = width;
		mHeight = height;
		m_fontSize = fontSize;
		mVisibleWidth = width - marginWidth * 2;
		mVisibleHeight = height - marginHeight * 2;
		mLineCount = mVisibleHeight / fontSize;
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setTextSize(fontSize);
		mPaint.setColor(0xff000000);
		mPercentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPercentPaint.setTextSize(16);
	}

	/** Maps the whole file; IOException when it cannot be opened. */
	public void openbook(String path) throws IOException {
		RandomAccessFile file = new RandomAccessFile(path, "r");
		try {
			m_mbBufLen = (int) file.length();
			m_mbBuf = file.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, m_mbBufLen);
		} finally {
			file.close();
		}
	}

	/** The paragraph ending at end: from the byte after the previous '\n' (or 0) up to end. */
	private byte[] readParagraphBack(int end) {
		int start = end - 1;
		while (start > 0 && m_mbBuf.get(start - 1) != 0x0a) {
			start--;
		}
		return read(start, end);
	}

	/** The paragraph starting at start, up to and including its '\n' (or the end of the text). */
	private byte[] readParagraphForward(int start) {
		int end = start;
		while (end < m_mbBufLen && m_mbBuf.get(end++) != 0x0a) {
		}
		return read(start, end);
	}

	private byte[] read(int start, int end) {
		byte[] b = new byte[end - start];
		for (int i = 0; i < b.length; i++) {
			b[i] = m_mbBuf.get(start + i);
		}
		return b;
	}

	/** Bytes of the line ending ("\n" or "\r\n") closing the paragraph, 0 if none. */
	private static int endLength(String s) {
		return s.endsWith("\r\n") ? 2 : s.endsWith("\n") ? 1 : 0;
	}

	/** The paragraph's lines as they fit the visible width; a blank paragraph is one empty line. */
	private Vector<String> split(String paragraph) {
		String s = paragraph.substring(0, paragraph.length() - endLength(paragraph));
		Vector<String> lines = new Vector<String>();
		if (s.length() == 0) {
			lines.add("");
		}
		while (s.length() > 0) {
			int n = Math.max(1, mPaint.breakText(s, true, mVisibleWidth, null));
			lines.add(s.substring(0, n));
			s = s.substring(n);
		}
		return lines;
	}

	/** Lays out the page starting at m_mbBufEnd and moves m_mbBufEnd past it. */
	private Vector<String> pageDown() {
		Vector<String> lines = new Vector<String>();
		while (lines.size() < mLineCount && m_mbBufEnd < m_mbBufLen) {
			byte[] b = readParagraphForward(m_mbBufEnd);
			m_mbBufEnd += b.length;
			String paragraph = new String(b, GBK);
			Vector<String> para = split(paragraph);
			while (lines.size() < mLineCount && !para.isEmpty()) {
				lines.add(para.remove(0));
			}
			if (!para.isEmpty()) {
				// give back the lines that did not fit, with the line ending
				StringBuilder rest = new StringBuilder();
				for (String line : para) {
					rest.append(line);
				}
				m_mbBufEnd -= rest.toString().getBytes(GBK).length + endLength(paragraph);
			}
		}
		return lines;
	}

	/**
	 * Moves m_mbBufBegin back by one page of lines, going back whole paragraphs, so a begin in
	 * the middle of a character comes out aligned; m_mbBufEnd is set to the new begin.
	 */
	private void pageUp() {
		int count = 0;
		Vector<String> first = new Vector<String>();
		while (count < mLineCount && m_mbBufBegin > 0) {
			byte[] b = readParagraphBack(m_mbBufBegin);
			m_mbBufBegin -= b.length;
			first = split(new String(b, GBK));
			count += first.size();
		}
		// skip the surplus lines at the head of the earliest paragraph
		for (int i = 0; i < count - mLineCount; i++) {
			m_mbBufBegin += first.get(i).getBytes(GBK).length;
		}
		m_mbBufEnd = m_mbBufBegin;
	}

	public void prePage() throws IOException {
		if (m_mbBufBegin <= 0) {
			// stay on the first page; it is laid out again on the next draw or nextPage
			m_mbBufBegin = 0;
			m_mbBufEnd = 0;
			m_lines.clear();
			m_isfirstPage = true;
			return;
		}
		m_isfirstPage = false;
		pageUp();
		m_lines = pageDown();
	}

	public void nextPage() throws IOException {
		if (m_mbBufEnd >= m_mbBufLen) {
			m_islastPage = true;
			return;
		}
		m_islastPage = false;
		m_mbBufBegin = m_mbBufEnd;
		m_lines = pageDown();
	}

	public void onDraw(Canvas canvas) {
		if (m_lines.size() == 0) {
			m_lines = pageDown();
		}
		if (m_book_bg == null) {
			canvas.drawColor(m_backColor);
		} else {
			canvas.drawBitmap(m_book_bg, 0, 0, null);
		}
		int y = marginHeight;
		for (String line : m_lines) {
			y += m_fontSize;
			canvas.drawText(line, marginWidth, y, mPaint);
		}
		String percent = getStrPercent();
		mPercentPaint.setColor(mPaint.getColor());
		canvas.drawText(percent, mWidth - marginWidth - mPercentPaint.measureText(percent),
				mHeight - 4, mPercentPaint);
	}

	public boolean isfirstPage() {
		return m_isfirstPage;
	}

	public boolean islastPage() {
		return m_islastPage;
	}

	/** The page start's share of the text, like "37.5%". */
	public String getStrPercent() {
		float percent = m_mbBufLen == 0 ? 0 : m_mbBufBegin * 100f / m_mbBufLen;
		return String.format(Locale.US, "%.1f%%", percent);
	}

	public void setBgBitmap(Bitmap bitmap) {
		m_book_bg = bitmap;
	}

	public void setM_book_bg(Bitmap bitmap) {
		m_book_bg = bitmap;
	}

	public void setM_backColor(int color) {
		m_backColor = color;
	}

	/** Sets the page start; the page is laid out again from there. */
	public void setM_mbBufBegin(int begin) {
		m_mbBufBegin = begin;
		m_mbBufEnd = begin;
		m_lines.clear();
	}

	public int getM_mbBufBegin() {
		return m_mbBufBegin;
	}

	public int getM_mbBufLen() {
		return m_mbBufLen;
	}

	public void setM_fontSize(int size) {
		m_fontSize = size;
	}

	public int getM_fontSize() {
		return m_fontSize;
	}

	public Paint getmPaint() {
		return mPaint;
	}

	public void setmLineCount(int count) {
		mLineCount = count;
	}

	public int getmVisibleHeight() {
		return mVisibleHeight;
	}
}
