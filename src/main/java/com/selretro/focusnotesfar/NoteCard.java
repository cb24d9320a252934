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
		// A note that cannot be read never matches, even when its title or search content would.
		String content = Data.readNote(this);
		if (content == null) {
			return false;
		}
		
		return (super.matchesSearch(term) || content.toUpperCase().contains(term));
	}
}
