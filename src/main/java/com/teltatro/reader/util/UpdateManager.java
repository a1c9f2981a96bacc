package com.teltatro.reader.util;

import android.content.Context;

public class UpdateManager {

	public UpdateManager(Context context) {
	}

	public void checkUpdate() {
	}
}
