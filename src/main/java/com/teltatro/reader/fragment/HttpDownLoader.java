/*
 * Fetches HTTP resources with HttpURLConnection, either as a raw stream, as one concatenated
 * string, or saved to a file under external storage. Each file download goes through the private
 * write, which streams the body in 4096-byte chunks. The activity variant passes its
 * BookdescriptionActivity into write so write can report the length and the progress, then reports
 * success or failure itself. The other methods print exceptions and carry on.
 */
package com.teltatro.reader.fragment;

import android.os.Environment;

import com.teltatro.reader.activity.BookdescriptionActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpDownLoader {

	/**
	 * Returns the open response stream, or null if the URL is malformed or connecting fails;
	 * nothing here closes it, so the caller owns it.
	 */
	public InputStream getInputStreamFormUrl(String urlStr) {
		InputStream inputStream = null;
		URL url;
		try {
			url = new URL(urlStr);
			HttpURLConnection urlConn = (HttpURLConnection) url
					.openConnection();
			inputStream = urlConn.getInputStream();

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return inputStream;
	}

	/**
	 * 根据url下载文件，前提是这个文件当中的内容是文本，函数的返回值就是文本当中的内容
	 */
	public static String downFile(String urlStr) {
		StringBuffer sb = new StringBuffer();
		String line = null;
		BufferedReader buffer = null;
		try {
			URL url = new URL(urlStr);
			HttpURLConnection urlConn = (HttpURLConnection) url
					.openConnection();
			buffer = new BufferedReader(new InputStreamReader(
					urlConn.getInputStream()));
			// readLine strips line terminators, so lines are joined with no separator; on a
			// failure partway, whatever was read so far is returned, and an empty string if
			// nothing was.
			while ((line = buffer.readLine()) != null) {
				sb.append(line);
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (buffer != null) {
					buffer.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * Saves the URL as path + fileName under external storage, folders created.
	 * 
	 * @param urlStr
	 * @param path
	 * @param fileName
	 * @return 始终返回0
	 */
	public int downFile(String urlStr, String path, String fileName) {
		try {
			// A null activity makes write skip every progress message.
			write(urlStr, path, fileName, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 下载封面
	 */
	public void downpic(String urlStr, String path, String fileName) {
		// Cover images take the same save path as any other file download.
		downFile(urlStr, path, fileName);
	}

	/**
	 * Downloads the book's text, over any file already there, reporting through the activity's
	 * handler codes: 3 the length, 2 the bytes so far, 0 saved, -1 failed.
	 */
	public void downFile(BookdescriptionActivity activity, String urlStr,
			String path, String fileName) {
		try {
			write(urlStr, path, fileName, activity);
			// Code 0 is sent only after write has returned, so both streams are already closed.
			activity.sendMsg(0, 0);
		} catch (IOException e) {
			e.printStackTrace();
			activity.sendMsg(-1, 0);
		}
	}

	private void write(String urlStr, String path, String fileName,
			BookdescriptionActivity activity) throws IOException {
		// path and fileName are joined directly, so path needs a trailing slash: "books/" and
		// "a.txt" give <external>/books/a.txt, while "books" gives <external>/booksa.txt.
		File file = new File(Environment.getExternalStorageDirectory() + "/"
				+ path + fileName);
		HttpURLConnection urlConn = (HttpURLConnection) new URL(urlStr)
				.openConnection();
		InputStream input = urlConn.getInputStream();
		if (activity != null) {
			// The length is sent before any bytes are read; getContentLength gives -1 when the
			// server sends no length.
			activity.sendMsg(3, urlConn.getContentLength());
		}
		// The mkdirs result is not checked; if the folders are still missing, the FileOutputStream
		// constructor throws.
		file.getParentFile().mkdirs();
		OutputStream output = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[4096];
			int total = 0;
			int len;
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
				// total is cumulative, so a 10000-byte body reports 4096, 8192, then 10000.
				total += len;
				if (activity != null) {
					activity.sendMsg(2, total);
				}
			}
		} finally {
			// The finally block also runs when a read or write throws, so the streams are closed
			// before the exception reaches the caller.
			output.close();
			input.close();
		}
	}

}
