package com.selretro.focusnotesfar;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

/*
 * Store data that should hang around during the life of the application
 */
public class AppData {

	/**
	 * Holds 0 for landscape or 1 for portrait, as returned by getCurrentOrientation; only
	 * meaningful while lockOrientation is true.
	 */
	static int lockedOrientation;
	public static String APP_ID = "focusnotesfar";

	/**
	 * Static flags reset only when the process restarts, so "once" means once per process, not
	 * once per install.
	 */
	static boolean showSplash = true;
	static boolean showStudyHelp = true;
	static boolean lockOrientation=false;
	
	/*
	 * Returns whether the splash screen should be shown and clears the flag,
	 * so the splash screen only shows once per app session
	 */
	public static boolean getShowSplash() {
		boolean retVal = showSplash;
		showSplash = false;
		return retVal;
	}

	/*
	 * Ensure the study review help popup only shows once per app session, i.e. 
	 * as soon as app is exited, next time it is opened the dialog can be displayed again
	 */
	public static boolean getShowStudyHelp() {
		boolean retVal = showStudyHelp;
		showStudyHelp = false;
		return retVal;
	}
	
	/*
	 * Return 0 if landscape, otherwise 1
	 */
	public static int getCurrentOrientation(Activity activity) {
		WindowManager wm = activity.getWindowManager();
		Display d = wm.getDefaultDisplay();
		// A square display counts as portrait, since only a strictly wider width gives 0.
		return (d.getWidth() > d.getHeight() ? 0 : 1);
	}
	
	public static void toggleOrientationLock(Activity activity) {
		lockOrientation = !lockOrientation;
		
		if (lockOrientation) {			
			// The orientation is captured at the moment of locking, so later rotations do not
			// change the locked value until unlocked and locked again.
			lockedOrientation = getCurrentOrientation(activity);
			activity.setRequestedOrientation(lockedOrientation==0 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			Toast.makeText(activity, "Screen orientation locked to " + (lockedOrientation==0 ? "landscape":"portrait"), Toast.LENGTH_SHORT).show();
		} else {			
			Toast.makeText(activity, "Screen orientation unlocked", Toast.LENGTH_SHORT).show();
			
			// restart the activity to allow it to shift views as appropriate
			Intent intent = activity.getIntent();
			activity.finish();
			activity.startActivity(intent);
		}
	}
	
	public static boolean isOrientationLocked() {
		return lockOrientation;
	}
	
	public static int getLockedOrientation() {
		return lockedOrientation;
	}

}
