/*
 * Shows the bundled about.html asset in a web view with a transparent background, so the
 * activity's layout shows through behind the page.
 */
package com.selretro.focusnotesfar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;

/*
 * Display a help or about page
 */
public class HelpAboutActivity extends Activity {
		
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.help_about);

		WebView webView = (WebView)findViewById(R.id.webview);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.loadUrl("file:///android_asset/about.html");
		
	}

}
