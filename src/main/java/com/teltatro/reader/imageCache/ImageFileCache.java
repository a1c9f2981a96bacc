package com.teltatro.reader.imageCache;

/**
 * 图片文件缓存；the description page only creates it.
 */
public class ImageFileCache {

	public ImageFileCache() {
	}
}
