/*
 * Covers the browse list, search and the search wiring in the manifest. Browse shows one row per
 * topic with no continuation pages, sorted by category and then page, in alternating row colours.
 * Tapping a row opens that card in the study screen with the marked-card filter off.
 * MySearchableActivity trims the query and matches it without regard to case. On matches it
 * finishes and hands the results to SearchBrowseActivity; otherwise it shows a toast. Data is used
 * directly to check that the notes card is found first by its title and, after a note is saved, by
 * the note's text.
 */
package com.selretro.focusnotesfar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchBrowseActivityTest {

	@Rule
	public TestState state = new TestState();

	@Test
	public void browseListsOneRowPerTopicSortedAndTapOpensCardWithFilterOff() throws Exception {
		Data.saveBoolean(Data.VAR_MARKED_CARD_FILTER, true);
		SearchBrowseActivity browse = Robolectric.buildActivity(SearchBrowseActivity.class).setup().get();
		ListView list = browse.getListView();
		// The study test has 305 cards (indices 0 to 304), so 255 rows means continuation and
		// untitled pages are left out, as the loop below checks row by row.
		assertEquals(255, list.getCount());

		boolean notesListed = false;
		for (int i = 0; i < list.getCount(); i++) {
			Card card = cardAt(list, i);
			assertFalse(card.getTitle(false).isEmpty() || card.getTitle().endsWith("(continued)"));
			notesListed |= card instanceof NoteCard;
			if (i > 0) {
				Card before = cardAt(list, i - 1);
				int order = before.getCategory().compareTo(card.getCategory());
				// Ascending category, and within one category strictly ascending page. Two rows
				// for the same page of the same topic would fail this.
				assertTrue(order < 0 || order == 0 && before.getPage() < card.getPage());
			}
		}
		assertTrue(notesListed);

		// A null convertView makes the adapter build fresh rows. Rows 1 and 2 are adjacent, so
		// their background colours must differ.
		View odd = list.getAdapter().getView(1, null, list);
		View even = list.getAdapter().getView(2, null, list);
		Card second = cardAt(list, 1);
		assertEquals(second.getTitle(), ((TextView) odd.findViewById(R.id.name)).getText().toString());
		assertEquals(second.getCategory(), ((TextView) odd.findViewById(R.id.detail)).getText().toString());
		assertNotEquals(((ColorDrawable) even.getBackground()).getColor(), ((ColorDrawable) odd.getBackground()).getColor());

		shadowOf(list).performItemClick(3);
		Intent open = shadowOf(browse).getNextStartedActivity();
		assertEquals(StudyReviewActivity.class.getName(), open.getComponent().getClassName());
		Activity study = Robolectric.buildActivity(StudyReviewActivity.class, open).setup().get();
		assertEquals(cardAt(list, 3).getCategory(),
				((TextView) study.findViewById(R.id.sectionTitle)).getText().toString());
		// List items are Integer card indices and the screen numbers cards from one. For example,
		// index 5 shows as "Card 6".
		assertEquals("Card " + ((Integer) list.getItemAtPosition(3) + 1),
				((TextView) study.findViewById(R.id.cardNumber)).getText().toString());
		assertFalse(Data.readBoolean(Data.VAR_MARKED_CARD_FILTER));
	}

	@Test
	public void searchOpensMatchingCardsOrSaysNoneFound() {
		// The query is padded with spaces and the match is checked with "BONDS", which expects
		// trimming and case-insensitive matching.
		Activity found = search("  bonds ");
		assertTrue(found.isFinishing());
		Intent results = shadowOf(found).getNextStartedActivity();
		// The intent MySearchableActivity started is fed to a real SearchBrowseActivity, so the
		// list it shows is the result set.
		SearchBrowseActivity browse = Robolectric.buildActivity(SearchBrowseActivity.class, results).setup().get();
		ListView list = browse.getListView();
		assertEquals(11, list.getCount());
		for (int i = 0; i < list.getCount(); i++) {
			assertTrue(cardAt(list, i).matchesSearch("BONDS"));
		}

		Activity none = search("no such words anywhere");
		assertEquals("No matches found", ShadowToast.getTextOfLatestToast());
		assertTrue(none.isFinishing());
		// With no match, the activity only shows the toast and finishes without starting a results
		// screen.
		assertNull(shadowOf(none).getNextStartedActivity());
	}

	@Test
	public void notesCardIsFoundByTitleBeforeAnyNoteAndByItsNoteAfter() throws Exception {
		// No note has been saved yet, so this single hit must come from the notes card's own
		// title.
		ArrayList<Integer> found = Data.searchCards("user notes");
		assertEquals(1, found.size());
		Card notes = Data.getCard(found.get(0));
		assertTrue(notes instanceof NoteCard);

		Data.saveNote(notes, "remember the lease tests");
		// The saved note text becomes searchable, case-insensitively, and yields the same
		// one-element list of indices.
		assertEquals(found, Data.searchCards("LEASE TESTS"));
	}

	@Test
	public void manifestSendsThisAppsSearchesToMySearchableActivity() throws Exception {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		ActivityInfo browse = pm.getActivityInfo(
				new ComponentName(RuntimeEnvironment.getApplication(), SearchBrowseActivity.class), PackageManager.GET_META_DATA);
		// The leading dot makes this a class name relative to the app's package.
		assertEquals(".MySearchableActivity", browse.metaData.getString("android.app.default_searchable"));

		// setPackage limits resolution to this app's activities, so other search handlers cannot
		// answer.
		Intent query = new Intent(Intent.ACTION_SEARCH).setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ActivityInfo searchable = pm.resolveActivity(query, PackageManager.GET_META_DATA).activityInfo;
		assertEquals(MySearchableActivity.class.getName(), searchable.name);
		assertEquals(R.xml.searchable, searchable.metaData.getInt("android.app.searchable"));
	}

	/**
	 * Rows hold card indices, not Card objects, so each row is resolved through Data.
	 */
	private static Card cardAt(ListView list, int row) {
		return Data.getCard((Integer) list.getItemAtPosition(row));
	}

	private static Activity search(String typed) {
		Intent intent = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, typed);
		return Robolectric.buildActivity(MySearchableActivity.class, intent).setup().get();
	}
}
