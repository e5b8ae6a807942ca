package nortania;

import java.nio.file.Path;

final class BookmarkItem extends PathItem
{
	private final Bookmark bookmark;

	//// Construction.

	public BookmarkItem( Bookmark bookmark )
	{
		this.bookmark = bookmark;
	}

	/**
	 * The resolver is ignored; the stored bookmark path is used as it is.
	 */
	@Override
	public Path resolvePath( PathResolver pathService )
	{
		return bookmark.getPath();
	}

	@Override
	protected void describe( ItemText texts )
	{
		texts.append( bookmark.getName() );
	}

	@Override
	protected void describeDetails( ItemDetails details )
	{
		details.append( bookmark.getPath().toString(), Colors.getDefault() );
	}

}
