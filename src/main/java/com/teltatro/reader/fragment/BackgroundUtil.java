package com.teltatro.reader.fragment;

import android.content.Context;
import android.graphics.Bitmap;

public class BackgroundUtil {

	public static Bitmap getSuitableBg(Context context, int width, int height, int resId) {
		return null;
	}
}
