package com.teltatro.reader.fragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpDownloadUtil {

	/**
	 * Returns the connection's input stream, or null if the URL is malformed or the request
	 * throws. The caller owns the stream and must close it.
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
			// readLine drops line terminators, so lines are joined with no separator. On any
			// failure the text read so far is returned, possibly an empty string.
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
	 * @param urlStr
	 * @param path
	 * @param fileName
	 * @return 始终返回0
	 */
	public int downFile(String urlStr, String path, String fileName) {
		return 0;
	}

}
