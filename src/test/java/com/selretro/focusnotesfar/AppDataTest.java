/*
 * Checks the orientation lock toggle on a live activity. The first call locks the screen to
 * whatever orientation it is in and shows a toast saying which. The second call unlocks it by
 * finishing the activity and starting it again with its own intent. The TestState rule resets the
 * static flags before each test, so each one starts unlocked.
 */
package com.selretro.focusnotesfar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppDataTest {

	@Rule
	public TestState state = new TestState();

	@Test
	public void orientationLockLocksToCurrentOrientationAndUnlockRestarts() {
		Activity activity = Robolectric.buildActivity(HelpAboutActivity.class).setup().get();

		// Robolectric's default qualifiers are portrait, so with no setQualifiers call the lock is
		// expected to pick portrait.
		AppData.toggleOrientationLock(activity);
		assertEquals("Screen orientation locked to portrait", ShadowToast.getTextOfLatestToast());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

		// Unlocking is checked through the restart: the activity is finishing, and the next
		// started intent is the very same Intent object it was launched with.
		AppData.toggleOrientationLock(activity);
		assertEquals("Screen orientation unlocked", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		assertSame(activity.getIntent(), shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void orientationLockInLandscapeLocksToLandscape() {
		// This runs before buildActivity so the activity is created in a landscape configuration
		// and the lock has landscape to copy.
		RuntimeEnvironment.setQualifiers("land");
		Activity activity = Robolectric.buildActivity(HelpAboutActivity.class).setup().get();

		AppData.toggleOrientationLock(activity);
		assertEquals("Screen orientation locked to landscape", ShadowToast.getTextOfLatestToast());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
	}
}
