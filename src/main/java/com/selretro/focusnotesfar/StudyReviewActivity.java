/*
 * Runs one card-study screen: it shows the card at a saved index as an asset page in a WebView, or
 * as an editable note for note cards, and moves through cards with buttons or horizontal swipes.
 * currentCard, filter, textSize and zoomScale are shared state, read from Data at start and saved
 * back as they change, so the screen resumes where it was left. Every move first calls leaveCard
 * to save notes and zoom, then changes currentCard, then calls initializeCard to redraw. With the
 * filter on, moves skip unmarked cards, and the filter is switched off when too few cards stay
 * marked.
 */
package com.selretro.focusnotesfar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

public class StudyReviewActivity extends Activity implements View.OnClickListener {

	/**
	 * Zero-based index into Data's cards; the screen shows it plus one.
	 */
	private int currentCard = 0;
	private GestureDetector gestureDetector = null;
	/**
	 * WebView zoom as a percentage, taken from getScale times 100 in leaveCard.
	 */
	private int zoomScale = 0;

	private static final int HELP_MARK_DIALOG = 1;
	private static final int HELP_STUDY_DIALOG = 2;
	private static final int HELP_FILTER_DIALOG = 3;
	private static final int HELP_SELECT_SECTION_WHILE_FILTERING = 4;
	private static final int HELP_FILTER_TURNED_ON = 5;

	public final static String INTENT_EXTRA_SHOW_CARD = "showCardIntentExtra";

	/**
	 * When true, previousCard and nextCard only stop on marked cards.
	 */
	private boolean filter;

	private static final int MENU_INCREASE_TEXTSIZE = 1;
	private static final int MENU_DECREASE_TEXTSIZE = 2;

	/**
	 * Ordered smallest to largest so that textSize can step through it by plus or minus one.
	 */
	static TextSize[] textSizes = { TextSize.SMALLEST, TextSize.SMALLER,
			TextSize.NORMAL, TextSize.LARGER, TextSize.LARGEST };
	/**
	 * Index into textSizes; the default of 2 is NORMAL.
	 */
	private int textSize;

	@Override
	public void onCreate(final Bundle instance) {
		super.onCreate(instance);
		textSize = Data.readInt(Data.VAR_TEXT_SIZE, 2);
		zoomScale = Data.readInt(Data.VAR_ZOOM_SCALE, 0);
		currentCard = Data.readInt(Data.VAR_CURRENT_CARD, 0);

		setContentView(R.layout.studyreview);

		findViewById(R.id.helpButton).setOnClickListener(this);
		findViewById(R.id.nextButton).setOnClickListener(this);
		findViewById(R.id.prevButton).setOnClickListener(this);
		findViewById(R.id.filterMarkedButton).setOnClickListener(this);
		findViewById(R.id.switchSectionButton).setOnClickListener(this);
		findViewById(R.id.sectionTitle).setOnClickListener(this);
		findViewById(R.id.toggleMarkedButton).setOnClickListener(this);

		// Runs before the filter flag is read below, so a card requested by intent comes up with
		// the filter already saved as off.
		processIntent(getIntent());

		gestureDetector = new GestureDetector(this, new MyGestureDetector());

		filter = Data.readBoolean(Data.VAR_MARKED_CARD_FILTER);
		initializeFilterButton();
		initializeCard();
		if (AppData.getShowStudyHelp()) {
			showDialog(HELP_STUDY_DIALOG);
		}
	}

	@Override
	protected void onPause() {
		leaveCard();
		super.onPause();
	}

	private void processIntent(final Intent intent) {
		// A value of -1 means no card was requested; the extra is removed so a later pass over the
		// same intent does not jump back to it.
		int showCard = intent.getIntExtra(INTENT_EXTRA_SHOW_CARD, -1);
		if (showCard >= 0) {
			currentCard = showCard;
			intent.removeExtra(INTENT_EXTRA_SHOW_CARD);

			// an explicitly requested card need not be marked, so turn the
			// marked-card filter off
			try {
				Data.saveBoolean(Data.VAR_MARKED_CARD_FILTER, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void initializeCard() {
		final Card card = Data.getCard(currentCard);

		final WebView webView = (WebView) findViewById(R.id.webView);

		// Kept hidden here; initializeNoteCard later shows either the WebView or the notes editor.
		webView.setVisibility(View.GONE);
 
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setTextSize(textSizes[textSize]);
		webView.getSettings().setBuiltInZoomControls(true);
		if(card.getFileName() != null) {
			webView.loadUrl("file:///android_asset/cards/" + card.getFileName());
		}
		webView.setInitialScale(zoomScale);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.scrollTo(0, 0);
		((ScrollView) findViewById(R.id.scrollView)).scrollTo(0, 0);
		((TextView) findViewById(R.id.sectionTitle)).setText(card.getCategory());

		((TextView) findViewById(R.id.cardNumber)).setText("Card "
				+ (currentCard + 1));
		try {
			// Saving the index lets onCreate reopen on this card.
			Data.saveInt(Data.VAR_CURRENT_CARD, currentCard);
		} catch (Exception e) {
			e.printStackTrace();
		}
		initializeMarkButton();
		initializeNoteCard();
	}
	
	private void changeFontSize(int increment) {
		final WebView webView = (WebView) findViewById(R.id.webView);
		textSize += increment;
		// No bounds check here: onPrepareOptionsMenu disables the item that would move past either
		// end, which keeps textSize in 0 to 4.
		webView.getSettings().setTextSize(textSizes[textSize]);
		Log.d("font", "size changed to " + textSize);
		try {
			Data.saveInt(Data.VAR_TEXT_SIZE, textSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt on every open so the enabled state follows the current textSize.
		menu.clear();
		
		MenuItem menuItem = 
			menu.add(Menu.FIRST, MENU_INCREASE_TEXTSIZE, Menu.FIRST, "Increase Text Size");
		if (textSize == textSizes.length - 1) {
			menuItem.setEnabled(false);
		}
		
		menuItem = menu.add(Menu.FIRST, MENU_DECREASE_TEXTSIZE, Menu.FIRST, "Decrease Text Size");
		if(textSize == 0) {
			menuItem.setEnabled(false);
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean handled = false;
		switch(item.getItemId()) {
		case MENU_INCREASE_TEXTSIZE:
			changeFontSize(1);
			handled = true;
			break;
		case MENU_DECREASE_TEXTSIZE:
			changeFontSize(-1);
			handled = true;
			break;
		}
		return handled;
	}

	private void initializeNoteCard() {
		enableNoteEditor(isNoteCard());
		if (isNoteCard()) {
			EditText notesEditor = (EditText) findViewById(R.id.notesEditor);
			String noteText = Data.readNote(Data.getCard(currentCard));
			Log.d("notes", "setting notesEditor text to " + noteText);
			notesEditor.setText(noteText);
		}

	}

	private void enableNoteEditor(boolean enable) {
		findViewById(R.id.notesEditor).setVisibility(
				enable ? View.VISIBLE : View.GONE);
		findViewById(R.id.webView).setVisibility(
				enable ? View.GONE : View.VISIBLE);
	}

	private void saveNotes() {
		EditText notesEditor = (EditText) findViewById(R.id.notesEditor);
		String text = notesEditor.getText().toString().trim();
		try {
			Data.saveNote(Data.getCard(currentCard), text);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean isNoteCard() {
		return Data.getCard(currentCard) instanceof NoteCard;
	}

	private void initializeMarkButton() {
		ImageButton button = (ImageButton) findViewById(R.id.toggleMarkedButton);
		button.setImageResource(Data.isMarked(currentCard) ? R.drawable.yellowstar
				: R.drawable.star);
	}

	private void initializeFilterButton() {
		ImageButton button = (ImageButton) findViewById(R.id.filterMarkedButton);
		button.setImageResource(filter ? R.drawable.two_card_star
				: R.drawable.two_card_star2);
	}

	@Override
	public void onClick(View view) {
		Log.d("click", view.getId() + "   webView.id=" + R.id.webView);
		switch (view.getId()) {
		case R.id.helpButton:
			showDialog(HELP_STUDY_DIALOG);
			break;
		case R.id.switchSectionButton:
		case R.id.sectionTitle:
			switchSection();
			break;
		case R.id.prevButton:
			previousCard();
			break;
		case R.id.filterMarkedButton:
			toggleFilter(true);
			break;
		case R.id.toggleMarkedButton:
			toggleMark();
			break;
		case R.id.nextButton:
			nextCard();
			break;
		default:
			return;
		}
	}

	private void switchSection() {
		if (filter) {
			showDialog(HELP_SELECT_SECTION_WHILE_FILTERING);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Choose Section");
			// The listener maps the clicked position back to a name through this array.
			final String[] sectionNames = Data.getSectionNames();
			builder.setItems(Data.getSectionNames(),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							String selectedCategory = sectionNames[item];
							leaveCard();
							// Scans forward from the current card and wraps to 0 until a card of
							// the chosen section is found, so every listed section must own at
							// least one card. For example, with 5 cards at card 3 and the section
							// starting at card 1, it visits 4, 0, then 1.
							while (!Data.getCard(currentCard).getCategory()
									.equals(selectedCategory)) {
								currentCard++;
								if (currentCard >= Data.getNumCards()) {
									currentCard = 0;
								}
							}
							initializeCard();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	private void toggleMark() {
		final boolean currentlyMarked = Data.isMarked(currentCard);
		// The help is shown only when marking, not when unmarking, and only until the user hides
		// it through the VAR_HIDE_MARK_HELP flag.
		if (!currentlyMarked && !Data.readBoolean(Data.VAR_HIDE_MARK_HELP)) {
			showDialog(HELP_MARK_DIALOG);
		}
		try {
			Data.markCard(currentCard, !currentlyMarked);
			initializeMarkButton();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Unmarking the last marked card while filtering would leave nothing to land on, so the
		// filter is switched off.
		if (filter && Data.getMarkedCards().size() == 0) {
			Toast.makeText(this, "No more cards marked.  Filter turned off", Toast.LENGTH_SHORT).show();
			toggleFilter(false);
		}
	}

	/**
	 * warn is true only for the filter button; the internal calls pass false, which skips the
	 * no-marked-cards check and the help dialog and just flips the flag.
	 */
	private void toggleFilter(boolean warn) {
		if (warn && Data.getMarkedCards().size() == 0) {
			showDialog(HELP_FILTER_DIALOG);
		} else {
			filter = !filter;
			if (warn && filter
					&& !Data.readBoolean(Data.VAR_HIDE_FILTER_HELP)) {
				showDialog(HELP_FILTER_TURNED_ON);
			}
			try {
				Data.saveBoolean(Data.VAR_MARKED_CARD_FILTER, filter);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Turning the filter on while on an unmarked card moves straight to the next marked
			// one.
			if (filter && !Data.isMarked(currentCard)) {
				nextCard();
			}
			initializeFilterButton();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		final Dialog dialog;
		Log.d("dia", "onCreateDialog for id=" + id);
		switch (id) {
		case HELP_MARK_DIALOG:
			// The four-argument form passes a Data flag name, which the mark and filter-on help
			// both use so the user can hide them later.
			dialog = new GenericHelpDialog(this, R.string.card_marked,
					"helpMarkCard.html", Data.VAR_HIDE_MARK_HELP);
			break;
		case HELP_STUDY_DIALOG:
			dialog = new GenericHelpDialog(this, R.string.help_study,
					"helpStudy.html");
			break;
		case HELP_FILTER_DIALOG:
			dialog = new GenericHelpDialog(this, R.string.no_cards_marked,
					"helpToggleMarkFilterWhenNoneMarked.html");
			break;
		case HELP_SELECT_SECTION_WHILE_FILTERING:
			dialog = new GenericHelpDialog(this, R.string.filterIsOn,
					"cantSkipWhileFilterOn.html");
			break;
		case HELP_FILTER_TURNED_ON:
			dialog = new GenericHelpDialog(this, R.string.filterIsOn,
					"helpToggleMarkFilter.html", Data.VAR_HIDE_FILTER_HELP);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * Must run before currentCard changes, since it saves the notes of the card being left.
	 */
	private void leaveCard() {
		if (isNoteCard()) {
			saveNotes();
			hideVirtualKeyboard();
		}
		
		// save current zoom level
		WebView webView = (WebView) findViewById(R.id.webView);
		
		// getScale gives a factor such as 1.5, stored as 150 to match the percentage that
		// setInitialScale takes.
		int newScale = (int)(100*webView.getScale());
		if(newScale != zoomScale) {
			zoomScale = newScale;
			try {
				Data.saveInt(Data.VAR_ZOOM_SCALE, zoomScale);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void hideVirtualKeyboard() {
		EditText notesEditor = (EditText) findViewById(R.id.notesEditor);
		InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(notesEditor.getWindowToken(), 0);
	}

	private void previousCard() {
		leaveCard();
		int previous = currentCard;
		// Steps back at least once, wrapping from card 0 to the last card; with the filter on it
		// keeps stepping until it reaches a marked card.
		do {
			if (currentCard > 0) {
				currentCard--;
			} else {
				currentCard = Data.getNumCards() - 1;
			}
		} while (filter && !Data.isMarked(currentCard));
		// Coming back to the start means a full loop found no other marked card. For example, with
		// 5 cards and only card 2 marked, starting at 2 the steps are 1, 0, 4, 3, 2.
		if (previous == currentCard) {
			// the current card is the only marked one, move to the next one...
			handleOneMarkedCard();
			// Runs with the filter now off, so it lands on the following card, such as card 3 in
			// the example above.
			nextCard();
		}
		initializeCard();
	}

	private void nextCard() {
		leaveCard();
		int previous = currentCard;
		do {
			// Mirrors previousCard: steps forward at least once and wraps from the last card to 0.
			if (currentCard < Data.getNumCards() - 1) {
				currentCard++;
			} else {
				currentCard = 0;
			}
		} while (filter && !Data.isMarked(currentCard));
		if (previous == currentCard) {
			// the current card is the only marked one, so turn the filter off
			handleOneMarkedCard();
			nextCard();
		}
		initializeCard();
	}

	private void handleOneMarkedCard() {
		Toast.makeText(this, "No other cards marked.  Filter turned off",
				Toast.LENGTH_LONG).show();
		// Passing false flips the filter off without the dialogs, since the filter is on whenever
		// this is reached.
		toggleFilter(false);
	}

	/**
	 * Swipe limits in pixels. The velocity threshold of 1 lets almost any fling speed count.
	 */
	int SWIPE_MIN_DISTANCE = 180;
	int SWIPE_MAX_OFF_PATH = 300;
	int SWIPE_THRESHOLD_VELOCITY = 1;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean retVal = false;
		if (gestureDetector != null) {
			retVal = gestureDetector.onTouchEvent(event);
		}
		Log.d("test", "onTouchEvent returning " + retVal);
		return retVal;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean retVal = false;
		// The event goes to the views first and is then also fed to the detector, so swipes are
		// seen even over the WebView or ScrollView that use the touch. The result returned is the
		// detector's, not the views'.
		super.dispatchTouchEvent(event);
		Log.d("test", "dispatchTouchEvent");
		if (gestureDetector != null) {
			retVal = gestureDetector.onTouchEvent(event);
		}
		Log.d("test", "dispatchTouchEvent returning " + retVal);
		return retVal;
	}

	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			// Left false, as in the other overrides that return false, so these gestures are not
			// used here.
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {

			Log.d("test", "onFling************** e1.x=" + e1.getX() + " e2.x="
					+ e2.getX() + " vx=" + velocityX + " vy=" + velocityY);
			boolean handled = false;
			// the swipe distance needed is SWIPE_MIN_DISTANCE or 5/8 of the
			// screen width, whichever is smaller
			int swipeMinDistance = Math.min(SWIPE_MIN_DISTANCE,
					getDeviceWidth() * 5 / 8);

			// Flings that drift too far vertically are ignored, so vertical scrolling does not
			// change the card.
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
				return false;

			// right to left swipe
			if (e1.getX() - e2.getX() > swipeMinDistance
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				nextCard();
				handled = true;
			} else if (e2.getX() - e1.getX() > swipeMinDistance
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				previousCard();
				handled = true;
			}

			return handled;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
	}
	
	private int getDeviceWidth() {
		WindowManager wm = getWindowManager();
		Display d = wm.getDefaultDisplay();
		// Width of the default display in pixels.
		return d.getWidth(); 
	}
}
