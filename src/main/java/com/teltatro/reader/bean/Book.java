/*
 * A plain serializable holder that carries a book's metadata, its file locations, its reading
 * position and its text between screens and the database layer. All its fields are Strings, ints
 * and a boolean, so Java serialization needs nothing extra.
 */
package com.teltatro.reader.bean;

import java.io.Serializable;

/**
 * A book, from the server's lists or from the shelf (book_info); passed between screens as the "BO" extra.
 */
public class Book implements Serializable
{
	/**
	 * Fixed, so serialized copies stay compatible with this class when fields are added.
	 */
	private static final long serialVersionUID = 1L;
	private int bookId;
	private String bookName;
	private String bookAuthor;
	private String book_txt_Path;
	/**
	 * BookListAdapter fetches this as a URL, while BookshelfAdapter reads it as a file path under
	 * external storage.
	 */
	private String book_pic_Path;
	private String bookAddTime;
	private String bookOpenTime;
	/**
	 * Kept as text; BookListAdapter appends "k" to it when showing it.
	 */
	private String bookSize;
	private String bookProgress;
	private int bookBeginPosition;
	private String bookType;
	/**
	 * When true, BookListAdapter shows the isFinishedll marker on the book's row.
	 */
	private boolean finished;
	/**
	 * Can hold the book's whole text, which is then serialized with the rest of the object.
	 */
	private String bookContent;
	public int getBookId()
	{
		return bookId;
	}
	public void setBookId(int bookId)
	{
		this.bookId = bookId;
	}
	public String getBookName()
	{
		return bookName;
	}
	public void setBookName(String bookName)
	{
		this.bookName = bookName;
	}
	public String getBookAuthor()
	{
		return bookAuthor;
	}
	public void setBookAuthor(String bookAuthor)
	{
		this.bookAuthor = bookAuthor;
	}
	public String getBook_txt_Path()
	{
		return book_txt_Path;
	}
	public void setBook_txt_Path(String book_txt_Path)
	{
		this.book_txt_Path = book_txt_Path;
	}
	public String getBook_pic_Path()
	{
		return book_pic_Path;
	}
	public void setBook_pic_Path(String book_pic_Path)
	{
		this.book_pic_Path = book_pic_Path;
	}
	public String getBookAddTime()
	{
		return bookAddTime;
	}
	public void setBookAddTime(String bookAddTime)
	{
		this.bookAddTime = bookAddTime;
	}
	public void setBookOpenTime(String bookOpenTime)
	{
		this.bookOpenTime = bookOpenTime;
	}
	public String getBookSize()
	{
		return bookSize;
	}
	public void setBookSize(String bookSize)
	{
		this.bookSize = bookSize;
	}
	public String getBookProgress()
	{
		return bookProgress;
	}
	public void setBookProgress(String bookProgress)
	{
		this.bookProgress = bookProgress;
	}
	public int getBookBeginPosition()
	{
		return bookBeginPosition;
	}
	public void setBookBeginPosition(int bookBeginPosition)
	{
		this.bookBeginPosition = bookBeginPosition;
	}
	public String getBookType()
	{
		return bookType;
	}
	public void setBookType(String bookType)
	{
		this.bookType = bookType;
	}
	public boolean isFinished()
	{
		return finished;
	}
	public void setFinished(boolean finished)
	{
		this.finished = finished;
	}
	public String getBookContent()
	{
		return bookContent;
	}
	public void setBookContent(String bookContent)
	{
		this.bookContent = bookContent;
	}
}
