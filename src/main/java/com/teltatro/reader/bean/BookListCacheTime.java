/*
 * Plain holder for two strings, a cache time and a cache type name, each read and set through a
 * paired getter and setter.
 */
package com.teltatro.reader.bean;

public class BookListCacheTime
{
	private String Cache_time;
	private String Cache_typename;
	public String getCachetypename()
	{
		return Cache_typename;
	}
	public void setCachetypename(String cache_typename)
	{
		this.Cache_typename = cache_typename;
	}
	public String getCachetime()
	{
		return Cache_time;
	}
	public void setCachetime(String cache_time)
	{
		this.Cache_time = cache_time;
	}
	
	
}
