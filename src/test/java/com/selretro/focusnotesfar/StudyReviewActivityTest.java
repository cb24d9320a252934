/*
 * Drives the study screen through its buttons, swipes, dialogs and options menu, then checks both
 * the visible state and what Data stored. Every test calls open() to build a fresh
 * StudyReviewActivity. The helpers then act on that latest instance: they click views, read the
 * card number and drawables, and find the help page now showing. The current card, marks, filter
 * flag, notes, text size and help flags persist in Data, and TestState resets them before each
 * test. Several tests depend on that persistence, reopening the activity or calling Data directly
 * to set up marks before a click.
 */
package com.selretro.focusnotesfar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StudyReviewActivityTest {

	/**
	 * Index of the final card, the notes card. Stepping back from card 0 wraps to it and shows the
	 * notes editor.
	 */
	private static final int LAST_CARD = 304;

	@Rule
	public TestState state = new TestState();

	/**
	 * Replaced on every open(). All helpers act on whichever activity was built last.
	 */
	private Activity study;

	@Test
	public void opensOnSavedCardWithItsPageSectionAndNumber() throws Exception {
		open();
		assertShowing(0);
		assertEquals("Basic Concepts", text(R.id.sectionTitle));
		// A width above zero shows the card number view was laid out once setup() completed.
		assertTrue(study.findViewById(R.id.cardNumber).getWidth() > 0);

		// The current card is read from Data when the activity opens, so saving it before open()
		// picks the starting card.
		Data.saveInt(Data.VAR_CURRENT_CARD, 23);
		open();
		assertShowing(23);
		assertEquals(Data.getCard(23).getCategory(), text(R.id.sectionTitle));

		// The loop stops before LAST_CARD because the notes card has no page file. read() > 0
		// requires each page to exist and start with a non-zero byte.
		for (int i = 0; i < LAST_CARD; i++) {
			try (InputStream page = study.getAssets().open("cards/" + Data.getCard(i).getFileName())) {
				assertTrue(page.read() > 0);
			}
		}
	}

	@Test
	public void nextPreviousAndSwipesMoveWithWrapAroundAndSavePosition() {
		open();
		// Navigation wraps both ways: back from 0 goes to LAST_CARD, and forward from LAST_CARD
		// goes to 0.
		click(R.id.prevButton);
		assertShowing(LAST_CARD);
		click(R.id.nextButton);
		assertShowing(0);
		click(R.id.nextButton);
		assertShowing(1);

		// A right-to-left drag (dx -260, dy 20) moves forward, and a left-to-right drag moves
		// back. A drag mostly vertical (dx -260, dy 380) must leave the card unchanged.
		fling(300, 100, 40, 120);
		assertShowing(2);
		fling(40, 100, 300, 110);
		assertShowing(1);
		fling(300, 20, 40, 400);
		assertShowing(1);
	}

	@Test
	public void starMarksAndUnmarksWithHelpUntilHidden() {
		open();
		click(R.id.toggleMarkedButton);
		assertTrue(Data.isMarked(0));
		assertEquals(R.drawable.yellowstar, imageOf(R.id.toggleMarkedButton));
		Dialog help = ShadowDialog.getLatestDialog();
		assertEquals("helpMarkCard.html", helpPage());
		((CheckBox) help.findViewById(R.id.dontShowCheckbox)).setChecked(true);
		help.findViewById(R.id.okButton).performClick();
		assertFalse(help.isShowing());

		click(R.id.toggleMarkedButton);
		// Clearing markedCards, as TestState does between tests, means the next check relies on
		// what Data keeps apart from that field.
		Data.markedCards = null;
		assertFalse(Data.isMarked(0));
		assertEquals(R.drawable.star, imageOf(R.id.toggleMarkedButton));

		click(R.id.toggleMarkedButton);
		assertTrue(Data.isMarked(0));
		assertNull(helpPage());
	}

	@Test
	public void filterNeedsMarksThenVisitsOnlyMarkedCards() throws Exception {
		open();
		// With no cards marked, the filter refuses to turn on. It shows a different help page and
		// the saved flag stays false.
		click(R.id.filterMarkedButton);
		assertEquals("helpToggleMarkFilterWhenNoneMarked.html", helpPage());
		assertFalse(Data.readBoolean(Data.VAR_MARKED_CARD_FILTER));
		ShadowDialog.getLatestDialog().dismiss();

		// Marks are set through Data, so the screen must pick them up when the filter button is
		// pressed.
		Data.markCard(3, true);
		Data.markCard(7, true);
		click(R.id.filterMarkedButton);
		assertEquals("helpToggleMarkFilter.html", helpPage());
		assertTrue(Data.readBoolean(Data.VAR_MARKED_CARD_FILTER));
		assertEquals(R.drawable.two_card_star, imageOf(R.id.filterMarkedButton));
		// Turning the filter on jumps from card 0 to the first marked card. Next and previous then
		// cycle through 3 and 7 only, wrapping both ways.
		assertShowing(3);
		click(R.id.nextButton);
		assertShowing(7);
		click(R.id.nextButton);
		assertShowing(3);
		click(R.id.prevButton);
		assertShowing(7);
	}

	@Test
	public void filterTurnsItselfOffWithOneMarkLeftOrNone() throws Exception {
		Data.markCard(3, true);
		Data.markCard(7, true);
		// Hiding the mark help keeps dialogs from appearing while the star is clicked below.
		Data.saveBoolean(Data.VAR_HIDE_MARK_HELP, true);
		open();
		click(R.id.filterMarkedButton);
		// Unmarking the current card while filtering leaves the screen on that card.
		click(R.id.toggleMarkedButton);
		assertShowing(3);
		assertFalse(Data.isMarked(3));

		click(R.id.nextButton);
		assertShowing(7);
		click(R.id.nextButton);
		// Leaving 7 with only one mark left turns the filter off, so navigation moves on normally
		// to 8 and the button shows the off icon.
		assertShowing(8);
		assertFalse(Data.readBoolean(Data.VAR_MARKED_CARD_FILTER));
		assertEquals(R.drawable.two_card_star2, imageOf(R.id.filterMarkedButton));

		click(R.id.filterMarkedButton);
		assertShowing(7);
		click(R.id.toggleMarkedButton);
		// Unmarking the last marked card also turns the filter off at once.
		assertFalse(Data.readBoolean(Data.VAR_MARKED_CARD_FILTER));
	}

	@Test
	public void sectionButtonAndTitleChooseSectionUnlessFiltering() throws Exception {
		open();
		click(R.id.switchSectionButton);
		AlertDialog chooser = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		ListView sections = chooser.getListView();
		// The chooser has 25 section names. The scan finds each name's first card, and the
		// strictly rising start index shows the sections are listed in card order with no repeats.
		assertEquals(25, sections.getCount());
		int bondsItem = -1;
		int previousStart = -1;
		for (int i = 0; i < sections.getCount(); i++) {
			int start = 0;
			while (!Data.getCard(start).getCategory().equals(sections.getItemAtPosition(i))) {
				start++;
			}
			assertTrue(start > previousStart);
			previousStart = start;
			if ("Bonds".equals(sections.getItemAtPosition(i))) {
				bondsItem = i;
			}
		}
		// Picking Bonds must land on that section's first card: its own category is Bonds and the
		// card before it has another category.
		shadowOf(chooser).clickOnItem(bondsItem);
		int bonds = Data.readInt(Data.VAR_CURRENT_CARD, -1);
		assertEquals("Bonds", Data.getCard(bonds).getCategory());
		assertNotEquals("Bonds", Data.getCard(bonds - 1).getCategory());
		assertShowing(bonds);

		click(R.id.sectionTitle);
		// The section title also opens a chooser, and a new one each time.
		assertNotSame(chooser, ShadowAlertDialog.getLatestAlertDialog());
		chooser = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		chooser.dismiss();

		Data.markCard(bonds, true);
		click(R.id.filterMarkedButton);
		click(R.id.sectionTitle);
		assertEquals("cantSkipWhileFilterOn.html", helpPage());
		click(R.id.switchSectionButton);
		assertSame(chooser, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void notesCardEditsNoteSavedOnLeavingAndShownOnReturn() {
		open();
		// Card 0 back-wraps to the notes card, which swaps the page WebView for the notes editor.
		click(R.id.prevButton);
		assertEquals(View.VISIBLE, study.findViewById(R.id.notesEditor).getVisibility());
		assertEquals(View.GONE, study.findViewById(R.id.webView).getVisibility());
		EditText editor = (EditText) study.findViewById(R.id.notesEditor);
		// Padding plus non-ASCII text checks that the note is saved trimmed and intact when the
		// card is left.
		editor.setText("  Café – 5 €  ");
		click(R.id.nextButton);
		assertEquals(View.GONE, study.findViewById(R.id.notesEditor).getVisibility());
		assertEquals("Café – 5 €", Data.readNote(Data.getCard(LAST_CARD)));

		click(R.id.prevButton);
		assertEquals("Café – 5 €", editor.getText().toString());
		editor.setText("lease tests");
		// Leaving through the section chooser must save the note too. Item 0 is the first section,
		// which starts at card 0.
		click(R.id.sectionTitle);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView().performItemClick(null, 0, 0);
		assertShowing(0);
		assertEquals("lease tests", Data.readNote(Data.getCard(LAST_CARD)));
	}

	@Test
	public void optionsMenuChangesSavedTextSizeAndDisablesAtEnds() {
		open();
		WebView page = (WebView) study.findViewById(R.id.webView);
		// The saved size defaults to 2, shown as zoom 100. Two steps up reach size 4 and zoom 200,
		// where item 1 disables. Four steps down reach size 0 and zoom 50, where item 2 disables.
		assertEquals(100, page.getSettings().getTextZoom());
		for (int i = 0; i < 2; i++) {
			assertTrue(openMenu().findItem(1).isEnabled());
			// Menu item 1 enlarges the text and item 2 shrinks it.
			openMenu().performIdentifierAction(1, 0);
		}
		assertEquals(200, page.getSettings().getTextZoom());
		assertEquals(4, Data.readInt(Data.VAR_TEXT_SIZE, 2));
		assertFalse(openMenu().findItem(1).isEnabled());

		for (int i = 0; i < 4; i++) {
			openMenu().performIdentifierAction(2, 0);
		}
		assertEquals(50, page.getSettings().getTextZoom());
		assertEquals(0, Data.readInt(Data.VAR_TEXT_SIZE, 2));
		assertFalse(openMenu().findItem(2).isEnabled());
		assertTrue(openMenu().findItem(1).isEnabled());
	}

	@Test
	public void studyHelpShowsOnFirstOpeningAndFromHelpButton() {
		open();
		// TestState sets AppData.showStudyHelp to true, so the first open shows study help and a
		// second open within the test does not.
		assertEquals("helpStudy.html", helpPage());
		ShadowDialog.getLatestDialog().dismiss();

		open();
		assertNull(helpPage());
		click(R.id.helpButton);
		assertEquals("helpStudy.html", helpPage());
	}

	private void open() {
		study = Robolectric.buildActivity(StudyReviewActivity.class).setup().get();
	}

	private Menu openMenu() {
		// Invalidating and idling the looper rebuilds the menu, so the enabled flags reflect the
		// current text size.
		study.invalidateOptionsMenu();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(study).getOptionsMenu();
	}

	private void click(int id) {
		study.findViewById(id).performClick();
	}

	private String text(int id) {
		return ((TextView) study.findViewById(id)).getText().toString();
	}

	private int imageOf(int id) {
		// getCreatedFromResId tells which drawable resource the button now shows.
		return shadowOf(((ImageButton) study.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private void assertShowing(int card) {
		assertEquals("Card " + (card + 1), text(R.id.cardNumber));
		// The displayed card must also be the saved current card.
		assertEquals(card, Data.readInt(Data.VAR_CURRENT_CARD, -1));
		// Only cards with a file name have a page to check. The notes card has none.
		if (Data.getCard(card).getFileName() != null) {
			assertEquals("file:///android_asset/cards/" + Data.getCard(card).getFileName(),
					shadowOf((WebView) study.findViewById(R.id.webView)).getLastLoadedUrl());
		}
	}

	/** The page of the help dialog now showing, or null when none is. */
	private static String helpPage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The latest dialog may be dismissed, or may be a section chooser rather than help. Both
		// count as no help showing.
		if (dialog == null || !dialog.isShowing() || !(dialog instanceof GenericHelpDialog)) {
			return null;
		}
		String url = shadowOf((WebView) dialog.findViewById(R.id.helpWebView)).getLastLoadedUrl();
		return url.substring("file:///android_asset/".length());
	}

	/**
	 * Sends a down event, four moves 20 ms apart in quarter steps, and an up event at 80 ms. For x
	 * from 300 to 40, the moves land at 235, 170, 105 and 40.
	 */
	private void fling(float x1, float y1, float x2, float y2) {
		long down = SystemClock.uptimeMillis();
		study.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1, y1, 0));
		for (int step = 1; step <= 4; step++) {
			study.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * step, MotionEvent.ACTION_MOVE,
					x1 + (x2 - x1) * step / 4, y1 + (y2 - y1) * step / 4, 0));
		}
		study.dispatchTouchEvent(MotionEvent.obtain(down, down + 80, MotionEvent.ACTION_UP, x2, y2, 0));
	}
}
