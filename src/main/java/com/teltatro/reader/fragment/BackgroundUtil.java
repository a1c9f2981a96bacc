package com.teltatro.reader.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BackgroundUtil {

	/** The drawable resId decoded and scaled to width x height, to fill the page. */
	public static Bitmap getSuitableBg(Context context, int width, int height, int resId) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
