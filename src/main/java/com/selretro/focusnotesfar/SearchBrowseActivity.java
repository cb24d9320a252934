package com.selretro.focusnotesfar;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Displays list of cards to choose from
 *
 */

public class SearchBrowseActivity extends ListActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	
	/**
	 * These keys carry the search term and an ArrayList<Integer> of card ids between activities;
	 * senders must use the same constants.
	 */
	public static String INTENT_EXTRA_SEARCH_TERM = "com.selretro.focusnotesauditing.searchTerm"; //String
	public static String INTENT_EXTRA_CARD_ORDER = "com.selretro.focusnotesauditing.cardOrder"; //Integer ArrayList<Integer>
	ArrayList<Integer> cardOrderList; 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.searchbrowse);
		
		findViewById(R.id.searchButton).setOnClickListener(this);
		
		processIntentParameters(getIntent());

		getListView().setOnItemClickListener(this);

	}

	
	@Override
	protected void onNewIntent(Intent intent) {
		// The new intent is processed without calling setIntent, so getIntent() still returns the
		// original launch intent.
		processIntentParameters(intent);
		super.onNewIntent(intent);
	}

	/**
	 * Initializes a row with details from the card in the list at the passed in position
	 * @param view the row
	 * @param cardIdx the position of the card in the order to display
	 */
	private void initializeCardRow(View view, int cardIdx) {
		//use card details to fill in name and detail info
		Card card = Data.getCard(cardOrderList.get(cardIdx));
		
		TextView name = (TextView)view.findViewById(R.id.name);
		name.setText(card.getTitle());
		
		TextView detail = (TextView)view.findViewById(R.id.detail);
		detail.setText(card.getCategory()); //replaces underscores with spaces
	}
	
	private void processIntentParameters(Intent intent) {
		String searchTerm = intent.getStringExtra(INTENT_EXTRA_SEARCH_TERM);
		// A missing term becomes "", and that empty term is what is passed to Data.searchCards.
		if (searchTerm == null) {
			searchTerm = "";
		}
		
		//without a passed in card order, use the cards matching the search term
		cardOrderList = intent.getIntegerArrayListExtra(INTENT_EXTRA_CARD_ORDER);
		// A missing or empty card order falls back to the search results, so an empty list passed
		// in is treated as no list.
		if (cardOrderList == null || cardOrderList.size() == 0) {
			cardOrderList = Data.searchCards(searchTerm);
		}
		Log.d("search", "processIntentParams for searchTerm="+searchTerm+" and list of "+cardOrderList.size());

		initializeList();
	}
	
	/**
	 * Create and attach list of ids to the listView.
	 */
	private void initializeList() {
		ArrayAdapter<Integer> aa = new ArrayAdapter<Integer>(this, R.layout.cardlistrow, R.id.name, cardOrderList) {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = convertView;
				// Rows are recycled; initializeCardRow refills every field, so a reused row shows
				// no stale text.
				if (view==null) {
					LayoutInflater li = (LayoutInflater)(getSystemService(LAYOUT_INFLATER_SERVICE));
					view = li.inflate(R.layout.cardlistrow, null);
				}
				
				initializeCardRow(view, position);
				// Only unselected rows get the alternating even/odd background. A recycled row
				// that was selected keeps its earlier background.
				if (getListView().getSelectedItemPosition() != position) {
					view.setBackgroundResource(position %2 == 0 ? R.color.evenlistitem: R.color.oddlistitem);
				}
				return view;
			}
		};
		setListAdapter(aa);
	}

	/**
	 * Show the tapped card in study review.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View viewClicked, int position, long id) {
		Intent i = new Intent(this, StudyReviewActivity.class);
		// The value is the card id, not the list position.
		i.putExtra(StudyReviewActivity.INTENT_EXTRA_SHOW_CARD, cardOrderList.get(position));
		startActivity(i);
	}


	/**
	 * Handle button clicks and menu item selections 
	 */
	@Override
	public void onClick(View clickedView) {
		switch (clickedView.getId()) {
		case R.id.searchButton:
			// An empty initial query with no app data opens the local search box, whose results
			// come back through MySearchableActivity.
			startSearch("", false /*select initial query?*/, null/*app search data*/, false /*global search*/);
			break;
		}
	}

}
