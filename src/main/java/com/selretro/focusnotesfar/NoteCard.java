package com.selretro.focusnotesfar;

public class NoteCard extends Card {

	
	public NoteCard(int id,
						String category,
						String title,
						String searchContent,
						int page,
						String fileName,
						int marked) {
		super(id, category, title, searchContent, page, fileName, marked);
	}	
	
	
	
	@Override
	public boolean matchesSearch(String term) {
		// A note that cannot be read leaves the title and search content to match on.
		String content = Data.readNote(this);
		
		return (super.matchesSearch(term) || (content != null && content.toUpperCase().contains(term)));
	}
}
