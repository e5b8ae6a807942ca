/*
 * Completion entry for one saved favorite: it returns the favorite's stored path without using the
 * resolver, labels itself with the favorite's name and shows the full path as detail in the
 * default color.
 */
package nortania;

import java.nio.file.Path;

final class BookmarkItem extends PathItem
{
	private final Favorite bookmark;

	//// Construction.

	public BookmarkItem( Favorite bookmark )
	{
		this.bookmark = bookmark;
	}

	@Override
	public Path resolvePath( PathResolver pathService )
	{
		return bookmark.getPath();
	}

	@Override
	protected void drawLabel( LabelBuilder texts )
	{
		texts.append( bookmark.getName() );
	}

	@Override
	protected void drawDetail( LabelBuilder details )
	{
		details.append( bookmark.getPath().toString(), Colors.getDefault() );
	}

}
