package com.selretro.focusnotesfar;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Passed in a search term and brings up the search results.
 *
 *
 */
public class MySearchableActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.e("search", "onCreate---------------------<<<<<");
		super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        // this should be the only case possible when this activity starts
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            doMySearch(query);
        }
	}

	/**
	 * User passed in a search term.  Do search and show results.
	 * @param term the term to search for in the cards
	 */
	private void doMySearch(String term) {
		Log.d("search", "doMySearch for "+term);
		ArrayList<Integer> foundCards = Data.searchCards(term);
		// Data.searchCards must return a non-null list for this check.
		if (foundCards.size() == 0) { //no results found
			Toast.makeText(this, "No matches found", Toast.LENGTH_LONG).show();
			finish();
		} else {
			// This activity is finished in both branches, so the back key returns to the screen
			// the search started from.
			finish(); //no longer needed
			
			//show results
			Intent i = new Intent(this, SearchBrowseActivity.class);
			i.putExtra(SearchBrowseActivity.INTENT_EXTRA_CARD_ORDER, foundCards);
			i.putExtra(SearchBrowseActivity.INTENT_EXTRA_SEARCH_TERM, term);
			startActivity(i);
		}			
	}
 
	
}
