package com.selretro.focusnotesfar;

public class Card {
	private int id;
	private String category;
	private String title;
	private String searchContent;
	private int page;
	private String fileName;
	private int marked;

	public Card(	int id,
					String category,
					String title,
					String searchContent,
					int page,
					String fileName,
					int marked) {
		
		this.id = id;
		this.category = category;
		this.title = title;
		// Content is upper-cased once here, so matchesSearch only works with an upper-case term. A
		// null searchContent throws here.
		this.searchContent = searchContent.toUpperCase();
		this.page = page;
		// Spaces become dashes, e.g. "my note" becomes "my-note"; null stays null.
		this.fileName = (fileName==null ? null : fileName.replace(' ', '-'));
		this.marked = marked;
	}

	public int getPage() { return page; }
	public String getCategory() { return category.replace('_', ' '); } //use displayable version elsewhere
	public String getTitle()             { return getTitle(true); } //use displayable version elsewhere
	/**
	 * An empty title is shown as the category plus id, e.g. "Tax Law (card 7)"; pass false to get
	 * the raw empty title.
	 */
	public String getTitle(boolean displayable) { 
		return (title.length()==0 && displayable) ?
			getCategory() + " (card " + id + ")" :
			title;
	}
	private String getSearchContent()    { return searchContent; }
	public String getFileName()          { return fileName; }
	public int    getMarked()            { return marked; }
	
	/**
	 * Returns true if this card matches the search criteria.  The passed in search
	 * term should always be in all upper case.
	 * 
	 * @param term the upper case search term
	 * @return boolean
	 */
	public boolean matchesSearch(String term) {
		// The displayable title is searched, so a card with no title can match on its category
		// name or id.
		return (getTitle().toUpperCase().contains(term) ||
				getSearchContent().contains(term));
	}	
}
