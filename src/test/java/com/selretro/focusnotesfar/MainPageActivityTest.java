/*
 * Checks the launcher flow. The package's launch intent must resolve to MainPageActivity. Its
 * splash views show first and are swapped for the menu buttons after the main looper runs 1.5
 * seconds of delayed work. Each button must start its screen. A second launch in the same test
 * goes straight to the buttons.
 */
package com.selretro.focusnotesfar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainPageActivityTest {

	@Rule
	public TestState state = new TestState();

	@Test
	public void launcherShowsSplashThenButtonsThatOpenEachScreen() {
		Context context = RuntimeEnvironment.getApplication();
		// The launch intent comes from the manifest, so this fails if the launcher intent filter
		// moves to another activity.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(MainPageActivity.class.getName(), launch.getComponent().getClassName());

		Activity main = Robolectric.buildActivity(MainPageActivity.class, launch).setup().get();
		assertVisible(main, View.VISIBLE, R.id.poweredByGwhiz, R.id.onTheGo);
		assertVisible(main, View.GONE, R.id.studyReview, R.id.bottomButtons);

		// Robolectric's paused main looper runs posted work only when told. idleFor advances the
		// clock 1500 ms, so the splash must end within that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertVisible(main, View.GONE, R.id.poweredByGwhiz, R.id.onTheGo);
		assertVisible(main, View.VISIBLE, R.id.studyReview, R.id.bottomButtons, R.id.searchBrowse, R.id.helpAbout);

		assertOpens(main, R.id.studyReview, StudyReviewActivity.class);
		assertOpens(main, R.id.searchBrowse, SearchBrowseActivity.class);
		assertOpens(main, R.id.helpAbout, HelpAboutActivity.class);

		// TestState sets AppData.showSplash to true only before each test, so this second activity
		// sees the state the first run left, and it is expected to skip the splash.
		Activity again = Robolectric.buildActivity(MainPageActivity.class, launch).setup().get();
		assertVisible(again, View.GONE, R.id.poweredByGwhiz, R.id.onTheGo);
		assertVisible(again, View.VISIBLE, R.id.studyReview, R.id.bottomButtons);
	}

	private static void assertVisible(Activity activity, int visibility, int... ids) {
		for (int id : ids) {
			assertEquals(visibility, activity.findViewById(id).getVisibility());
		}
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each call sees only the activity
	 * started by the click just made.
	 */
	private static void assertOpens(Activity activity, int buttonId, Class<?> screen) {
		activity.findViewById(buttonId).performClick();
		assertEquals(screen.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
