/*
 * Holds one book's reading appearance as plain fields. The font size and background style can be
 * read back here, while the book id and the six colour components only have setters.
 */
package com.teltatro.reader.bean;

/**
 * One row of book_read_setting: font size, background style and the font and background colours.
 */
public class BookReadSetting
{
	private int bookId;
	private int bookFontsize;
	private String bookBgStyle;
	/**
	 * The font colour is split into separate red, green and blue ints, and the background colour
	 * uses bookBgR, bookBgG and bookBgB the same way.
	 */
	private int bookFontR;
	private int bookFontG;
	private int bookFontB;
	private int bookBgR;
	private int bookBgG;
	private int bookBgB;
	public void setBookId(int bookId)
	{
		this.bookId = bookId;
	}
	public int getBookFontsize()
	{
		return bookFontsize;
	}
	public void setBookFontsize(int bookFontsize)
	{
		this.bookFontsize = bookFontsize;
	}
	public String getBookBgStyle()
	{
		return bookBgStyle;
	}
	public void setBookBgStyle(String bookBgStyle)
	{
		this.bookBgStyle = bookBgStyle;
	}
	public void setBookFontR(int bookFontR)
	{
		this.bookFontR = bookFontR;
	}
	public void setBookFontG(int bookFontG)
	{
		this.bookFontG = bookFontG;
	}
	public void setBookFontB(int bookFontB)
	{
		this.bookFontB = bookFontB;
	}
	public void setBookBgR(int bookBgR)
	{
		this.bookBgR = bookBgR;
	}
	public void setBookBgG(int bookBgG)
	{
		this.bookBgG = bookBgG;
	}
	public void setBookBgB(int bookBgB)
	{
		this.bookBgB = bookBgB;
	}
}
