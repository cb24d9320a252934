/*
 * Shows a styled dialog whose title comes from a string resource and whose body is an HTML page
 * loaded from the app's assets into a web view. When a preference key is given, an opt-out
 * checkbox appears. Pressing OK with that box ticked saves true under the key through
 * Data.saveBoolean, and then the dialog closes.
 */
package com.selretro.focusnotesfar;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

public class GenericHelpDialog extends Dialog implements View.OnClickListener {

	private int titleResId;
	private String htmlFilename;
	private String dontShowAgainVar; //if this is passed, show checkbox
	
	public GenericHelpDialog(Context context, int titleResId, String htmlFilename) {
		// A null key means no checkbox is shown and nothing is saved when OK is pressed.
		this(context, titleResId, htmlFilename, null);
	}
	
	public GenericHelpDialog(Context context, int titleResId, String htmlFilename, String dontShowAgainVar) {
		super(context, R.style.myCoolDialog);
		this.titleResId = titleResId;
		this.htmlFilename = htmlFilename;
		this.dontShowAgainVar = dontShowAgainVar;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.generic_intro_help_dialog);
		setTitle(titleResId);
		
		// The key alone decides whether the checkbox is made visible.
		if (dontShowAgainVar != null) {
			findViewById(R.id.dontShowCheckbox).setVisibility(View.VISIBLE);
		}
		
		findViewById(R.id.okButton).setOnClickListener(this);
		
		WebView webView = (WebView)findViewById(R.id.helpWebView);
		webView.loadUrl("file:///android_asset/"+htmlFilename);
		// A transparent background lets the dialog style show through the page.
		webView.setBackgroundColor(Color.TRANSPARENT);

	}

	
	@Override
	public void onClick(View clickedView) {
		switch (clickedView.getId()) {
		case R.id.okButton:
			if (dontShowAgainVar != null) {
				CheckBox cb = (CheckBox)findViewById(R.id.dontShowCheckbox);
				if (cb.isChecked()) {
					// If saving fails, the error is only printed and the dialog still closes, so
					// the opt-out is not kept.
					try {
						Data.saveBoolean(dontShowAgainVar, true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			dismiss();
			break;
		}
	}
}
