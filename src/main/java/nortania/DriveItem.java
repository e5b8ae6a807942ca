/*
 * Completion entry for a drive. On Windows the drive path goes through the resolver before
 * navigation. The label shortens a drive root and appends the drive's label, and the detail shows
 * the free space as a percentage.
 */
package nortania;

import java.nio.file.Path;

final class DriveItem extends PathItem
{
	private final Drive drive;

	//// Construction.

	public DriveItem( Drive drive )
	{
		this.drive = drive;
	}

	@Override
	public Path resolvePath( PathResolver resolver )
	{
		var path = drive.getPath();
		if( Platform.isWindows() )
		{
			path = resolver.resolve( path );
		}

		return path;
	}

	@Override
	protected void drawLabel( LabelBuilder texts )
	{
		var text = drive.getPath().toString();

		if( Platform.isWindows() )
		{
			// A three-character root such as D:\ is shown as D:; longer paths are left as they
			// are.
			if( text.length() == 3 && text.endsWith( ":\\" ))
			{
				text = text.substring( 0, 2 );
			}
		}
		texts.append( text );

		var label = drive.getLabel();
		if( label != null )
		{
			texts.append( " " + label, Colors.getDefault() );
		}
	}

	@Override
	protected void drawDetail( LabelBuilder details )
	{
		details.append( drive.getFreePercent() + "% free", Colors.getDefault() );
	}

}
