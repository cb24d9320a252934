package com.selretro.focusnotesfar;

import java.io.File;
import java.lang.reflect.Field;

/**
 * Robolectric reuses its sandbox between tests, so the app's static state is reset here, and
 * Data's private DB_BASE_PATH is pointed at a fresh folder in place of the device path.
 */
final class TestState {

	static void reset(File tmp) throws Exception {
		AppData.showSplash = true;
		AppData.showStudyHelp = true;
		AppData.lockOrientation = false;
		Data.markedCards = null;
		new File(tmp, "com.selretro." + AppData.APP_ID).mkdirs();
		Field base = Data.class.getDeclaredField("DB_BASE_PATH");
		base.setAccessible(true);
		base.set(null, tmp.getPath() + "/com.selretro.");
	}
}
