/*
 * Dialog editor that asks for a target directory and whether file times should be copied, and
 * exposes both to the caller after commit. The constructor chooses a settings key for the time
 * option from the kind of source item. createControl builds the text field and toggle and
 * registers this object as the checker for the text field. checkEditor turns the typed text into
 * an absolute, normalized path kept in targetDir. commit stores the toggle under the chosen key
 * before handing over to the base commit.
 */
package nortania;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CopyToDirField extends BaseEditor implements EditorListener
{
	//// Fields.

	private final String timeKey;
	/**
	 * Settings store that reads the initial toggle state and keeps it between uses, under timeKey.
	 */
	private final Settings options;
	private final Path baseDir;
	private TextFieldEditor targetField;
	private ToggleButton copyTimeBox;
	/** {@code true}, if source can't be overwritten. */
	private final boolean failIfSame;

	@Nullable
	private Path targetDir;
	/**
	 * Starts from the stored setting, or true for local roots, and is overwritten from the toggle
	 * in commit.
	 */
	private boolean copyTime;

	//// Construction.

	public CopyToDirField( @Nullable Path baseDir, @Nullable Path targetDir, boolean failIfSame, String label, String title, String description, String help, SelectableItem targetSource, Settings options, PageContext pageContext )
	{
		super( 2160, "fmCopyToDir", title, description, pageContext );

		// Both directories must be absolute when given, because relative input is later resolved
		// against baseDir and the result is compared with it.
		Check.isTrue( baseDir == null || baseDir.isAbsolute() );
		Check.isTrue( targetDir == null || targetDir.isAbsolute() );

		this.baseDir = baseDir;
		this.targetDir = targetDir;
		this.failIfSame = failIfSame;
		this.options = options;

		// ArchiveItem is tested before the other types, with LocalRootEntry inside that branch. A
		// local root gets no key, so its time copy is forced on, the toggle is disabled and
		// nothing is persisted.
		if( targetSource instanceof ArchiveItem )
		{
			if( targetSource instanceof LocalRootEntry )
			{
				timeKey = null;
				copyTime = true;
			}
			else
			{
				timeKey = "copyFileTimeFromArchive";
				copyTime = options.getBoolean( timeKey, true );
			}
		}
		else if( targetSource instanceof FileItem )
		{
			timeKey = "copyFileTime";
			copyTime = options.getBoolean( timeKey, true );
		}
		else if( targetSource instanceof FolderEntry )
		{
			timeKey = "copyFileTimeFromSftp";
			copyTime = options.getBoolean( timeKey, true );
		}
		else
		{
			// Any source that is not an archive, file or folder entry is rejected, so timeKey and
			// copyTime are never left unset.
			throw new IllegalArgumentException();
		}

		getOkAction().setText( label );
	}

	//// Actions.

	@Override
	@NotNull
	protected Control createControl( @NotNull Composite parent )
	{
		var pane = WidgetFactory.createComposite( parent );

		var field = FieldFactory.createDefaultField();
		if( baseDir != null && baseDir.isAbsolute() )
		{
			field.setBaseDirectory( baseDir );
		}

		var targetField = TextFieldEditor.create( "Target Dir", pane );
		targetField.setWidthInChars( 30 );
		if( targetDir != null )
		{
			targetField.setText( targetDir.toString() );
		}
		field.install( targetField.getControl() );
		this.targetField = targetField;

		var copyTimeBox = new ToggleButton( "Copy file time", pane );
		copyTimeBox.setSelected( copyTime );
		if( timeKey == null )
		{
			copyTimeBox.setEnabled( false );
		}
		this.copyTimeBox = copyTimeBox;

		targetField.addChangeListener( changeListener );
		copyTimeBox.addChangeListener( changeListener );

		// Makes the validator call checkEditor below with targetField whenever that field needs
		// checking.
		getValidator().registerCheckingEditor( targetField, this );

		var row = GridBuilder.create( pane );
		row.add( targetField );
		row.add( null, copyTimeBox );

		return pane;
	}

	@Override
	public void checkEditor( @NotNull CheckableEditor editor )
	throws ValidationException
	{
		if( editor == targetField )
		{
			var text = targetField.getText();
			if( text == null )
			{
				throw new ValidationException();
			}
			try
			{
				// Paths.get throws InvalidPathException for text the default file system can't
				// parse; that is reported as an invalid path.
				targetDir = Paths.get( text );
			}
			catch( InvalidPathException xPath )
			{
				throw new ValidationException( "No valid path." );
			}

			// Relative input is resolved against baseDir and then normalized: with baseDir
			// /home/a, the text ../b gives /home/a/../b and then /home/b. Without a baseDir,
			// relative input is refused.
			if( !targetDir.isAbsolute() )
			{
				if( baseDir == null )
				{
					throw new ValidationException( "No absolute path." );
				}
				targetDir = baseDir.resolve( targetDir );
			}
			targetDir = targetDir.normalize();

			// Compares after normalizing, so with baseDir /home/a the text "." becomes /home/a and
			// is refused when failIfSame is set.
			if( failIfSame && targetDir.equals( baseDir ))
			{
				throw new ValidationException( "Can't overwrite same path." );
			}
		}
	}

	@Override
	protected void commit()
	{
		// The toggle is read and saved even when no target is set; the base commit runs only once
		// targetDir holds a path.
		copyTime = copyTimeBox.isSelected();
		if( timeKey != null )
		{
			options.setBoolean( timeKey, copyTime );
		}

		if( targetDir == null )
		{
			return;
		}

		super.commit();
	}

	//// Access.

	@NotNull
	public Path getTargetDir()
	{
		// Returns the path from the last successful check, or the constructor's targetDir if no
		// check has run.
		return targetDir;
	}

	public boolean isCopyTime()
	{
		return copyTime;
	}

}
