package com.selretro.focusnotesfar;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.rules.TemporaryFolder;

/**
 * Robolectric reuses its sandbox between tests, so before each test the app's static state is
 * reset here, and Data's private DB_BASE_PATH is pointed at a fresh temporary folder in place of
 * the device path.
 */
class TestState extends TemporaryFolder {

	@Override
	protected void before() throws Throwable {
		super.before();
		AppData.showSplash = true;
		AppData.showStudyHelp = true;
		AppData.lockOrientation = false;
		Data.markedCards = null;
		// Creates the folder that DB_BASE_PATH below plus APP_ID points to, inside the temporary
		// root.
		new File(getRoot(), "com.selretro." + AppData.APP_ID).mkdirs();
		// The field is private and static, so it is set through reflection, with a null target.
		Field base = Data.class.getDeclaredField("DB_BASE_PATH");
		base.setAccessible(true);
		base.set(null, getRoot().getPath() + "/com.selretro.");
	}
}
