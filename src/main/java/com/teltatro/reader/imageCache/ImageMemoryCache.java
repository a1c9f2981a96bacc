package com.teltatro.reader.imageCache;

import android.content.Context;

/**
 * 图片内存缓存；the description page only creates it.
 */
public class ImageMemoryCache {

	public ImageMemoryCache(Context context) {
	}
}
