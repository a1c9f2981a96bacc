/*
 * Stand-in for the analytics SDK's StatService (the real SDK is not on any package registry):
 * it records nothing, so pages can report their resume and pause without it.
 */
package com.baidu.mobstat;

import android.content.Context;
import android.support.v4.app.Fragment;

public class StatService {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onResume(Fragment fragment) {
	}

	public static void onPause(Fragment fragment) {
	}
}
