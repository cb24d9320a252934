/*
 * Checks that the help/about screen loads the bundled about.html asset into its WebView, and that
 * the packaged file holds the expected text.
 */
package com.selretro.focusnotesfar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpAboutActivityTest {

	@Rule
	public TestState state = new TestState();

	@Test
	public void showsTheAboutPageFromTheApk() throws Exception {
		Activity about = Robolectric.buildActivity(HelpAboutActivity.class).setup().get();
		WebView webView = (WebView) about.findViewById(R.id.webview);
		assertEquals("file:///android_asset/about.html", shadowOf(webView).getLastLoadedUrl());

		// The asset is read directly, because the shadow WebView only records the URL and never
		// loads content.
		try (InputStream page = about.getAssets().open("about.html")) {
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("marked-card filter"));
		}
	}
}
