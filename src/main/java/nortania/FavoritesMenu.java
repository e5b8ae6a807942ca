/*
 * Completion menu that offers drives, then favorites, then the opposite pane's directory, filtered
 * by the typed text, and navigates to the chosen entry. fillCompletions builds the whole list and
 * passes it to the collector. selectCompletion returns a task that resolves the chosen PathItem
 * through the path service and then navigates.
 */
package nortania;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.Nullable;

final class FavoritesMenu extends CompletionProvider
{
	//// Fields.

	private final TaskContext navigator;
	private final FavoritesManager bookmarks;
	private final PathResolver pathService;
	final Path oppositeDir;

	//// Construction.

	public FavoritesMenu( TaskContext navigator, FavoritesManager bookmarks, PathResolver pathService, @Nullable Path oppositeDir )
	{
		super( Platform.isWindows() ? "Drive+Favorites" : "Favorites", new Holder<>( "" ) );

		this.navigator = navigator;
		this.bookmarks = bookmarks;
		this.pathService = pathService;
		this.oppositeDir = oppositeDir;
	}

	//// Actions.

	@Override
	protected void fillCompletions( String filter, CompletionTarget collector )
	{
		var lowerFilter = filter.toLowerCase( Locale.ROOT );
		List<CompletionItem> list = new ArrayList<>();

		for( var drive : DriveList.list() )
		{
			var text = drive.getPath().toString();
			// Drives match by a case-insensitive prefix of their path: the filter "c" keeps C:\
			// but not D:\.
			if( !text.toLowerCase( Locale.ROOT ).startsWith( lowerFilter ))
			{
				continue;
			}

			list.add( new DriveItem( drive ));
		}

		for( var b : bookmarks.getFavorites() )
		{
			var label = b.getName();
			var text = b.getPath().toString();

			// Favorites match when the filter appears anywhere in either their name or their path,
			// ignoring case.
			if( !label.toLowerCase( Locale.ROOT ).contains( lowerFilter ) && !text.toLowerCase( Locale.ROOT ).contains( lowerFilter ))
			{
				continue;
			}

			list.add( new BookmarkItem( b ));
		}

		// The opposite directory is offered only when no filter text has been typed and a
		// directory exists.
		if( oppositeDir != null && filter.isEmpty() )
		{
			list.add( new OppositeDirItem( this ));
		}

		collector.setCompletions( list, null );
	}

	@Override
	@Nullable
	protected Runnable selectCompletion( Object item, TextFieldEditor editor )
	{
		if( item instanceof PathItem pathItem )
		{
			// Resolution is deferred until the task runs. Items that are not paths give null, so
			// nothing happens for them.
			return () -> navigator.navigateTo( pathItem.resolvePath( pathService ) );
		}
		return null;
	}

}
