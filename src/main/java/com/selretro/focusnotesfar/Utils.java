/*
 * Null-tolerant helpers for views: one toggles a view between visible and gone, the other restarts
 * an animation on a view, and each logs a null view instead of throwing.
 */
package com.selretro.focusnotesfar;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;

public class Utils {
	public static void show(View view, boolean show) {
		if(view != null) {
			view.setVisibility(show ? View.VISIBLE : View.GONE);
		} else {
			Log.e(show ? "show" : "hide", "show passed null view.");
			// Prints the call stack to show which caller passed the null view.
			Thread.dumpStack();
		}
	}

	public static void runAnimation(View view, Animation animation) {
		if(view != null) {
			// Resetting and clearing first makes a reused Animation start over from its beginning.
			animation.reset();
			view.clearAnimation();
			view.startAnimation(animation);
		} else {
			Log.e("animations", "runAnimation passed null view");
		}
	}
}
