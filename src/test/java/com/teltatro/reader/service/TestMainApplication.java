package com.teltatro.reader.service;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * Robolectric starts this in place of MainApplication in tests: before the app and its provider
 * are created, external storage is pointed at one fresh folder, since BookOpenHelper fixes its
 * database path when it loads.
 */
public class TestMainApplication extends MainApplication {
	public static final File SDCARD = new File("target/sdcard").getAbsoluteFile();

	public TestMainApplication() {
		delete(SDCARD);
		SDCARD.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(SDCARD.toPath());
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
