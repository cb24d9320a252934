/*
 * Home screen with three buttons, each of which starts another activity. The first time it is
 * created in a process, a delayed message starts fade-outs of two splash views. When the first
 * fade ends, those views are hidden and the bottom buttons and study button fade in. Every later
 * creation skips the delay and calls hideSplashScreen directly, so the buttons fade in at once.
 */
package com.selretro.focusnotesfar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/*
 * Main app page provides a set of buttons which take you through to the other activities
 */
public class MainPageActivity extends Activity implements View.OnClickListener {
	
	private static final int STOPSPLASH = 0;
	/**
	 * Delay in milliseconds, 1.5 s, between creation and the start of the splash fade-out.
	 */
	private static final long SPLASHTIME = 1500;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.main);
		
		setupSplashScreen();

		findViewById(R.id.helpAbout).setOnClickListener(this);
		findViewById(R.id.studyReview).setOnClickListener(this);
		findViewById(R.id.searchBrowse).setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// A splash fade-out still pending must not run on this activity's views once it is gone.
		splashHandler.removeMessages(STOPSPLASH);
		super.onDestroy();
	}

	/**
	 * Handle button or menu item clicks
	 */
	@Override
	public void onClick(View clickedView) {
		
		switch (clickedView.getId()) {
		case R.id.studyReview:
 			startActivity(new Intent(this, StudyReviewActivity.class));
 			break;
 			
		case R.id.searchBrowse: 
			startActivity(new Intent(this, SearchBrowseActivity.class));
			break;

 			
		case R.id.helpAbout:
			startActivity(new Intent(this, HelpAboutActivity.class));
			break;
 			
		}
	}

	
	/*
	 * Starts the splash fade-out animations once the delayed STOPSPLASH message arrives
	 */
	private Handler splashHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STOPSPLASH:
				runAnimations();
				break;
			}
			super.handleMessage(msg);
		}
	};


	/**
	 * Each view needs its own Animation instance, so the same fade-out resource is loaded twice.
	 * Only anim1 gets a listener, so hideSplashScreen runs once and not once per view.
	 */
	private void runAnimations() {
		Animation anim1 = AnimationUtils.loadAnimation(this, R.anim.fadeout);
		Animation anim2 = AnimationUtils.loadAnimation(this,  R.anim.fadeout);
		
    	anim1.reset();
    	anim2.reset();
    	
    	anim1.setAnimationListener(new Animation.AnimationListener() {
			@Override public void onAnimationStart(Animation animation) {}
			@Override public void onAnimationRepeat(Animation animation) {}
			 
			@Override 
			public void onAnimationEnd(Animation animation) {
				Log.d("splash", "onAnimationEnd -  hiding splash");
				hideSplashScreen();
						}
		});
    	
    	Utils.runAnimation(findViewById(R.id.poweredByGwhiz), anim1);
    	Utils.runAnimation(findViewById(R.id.onTheGo), anim2);
	}
	
	/**
	 * Used both at the end of the splash and directly when no splash is due.
	 */
	private void hideSplashScreen() {
		Utils.show(findViewById(R.id.poweredByGwhiz), false);
		Utils.show(findViewById(R.id.onTheGo), false);
		
		View bottomButtons = findViewById(R.id.bottomButtons);
		Log.d("splash", "showing mainButtons");
		Utils.show(bottomButtons, true);
		Animation fadeAnim = AnimationUtils.loadAnimation(this, R.anim.fadein);
		Utils.runAnimation(bottomButtons, fadeAnim);
		
		View studyButt = findViewById(R.id.studyReview);
		Utils.show(studyButt, true);
		Animation fadeAnim2 = AnimationUtils.loadAnimation(this, R.anim.fadein);
		Utils.runAnimation(studyButt, fadeAnim2);
	}
	
	private void setupSplashScreen() {
		// getShowSplash clears its flag on the first call, so only the first creation in a process
		// schedules the splash. A recreated activity, for example after rotation, goes straight to
		// the buttons.
		if (AppData.getShowSplash()) {
			Message msg = new Message();
			msg.what = STOPSPLASH;
			splashHandler.sendMessageDelayed(msg, SPLASHTIME);
		} else {
			hideSplashScreen();
		}
	}
	
}
