/*
 * Menu action that opens the SFTP connection dialog for the selection's task context with no
 * initial profile.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class NewSftpConnectionAction extends FilterSupport<Selection> {
	private final SftpConnectionOpener opener;

	public NewSftpConnectionAction( @NotNull Selection selection, SftpConnectionOpener opener ) {
		super( selection );
		if( selection == null )
			throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" ); // parameter of type Selection
		this.opener = opener;
		init();
	}

	protected void execute( @NotNull Selection selection ) {
		if( selection == null )
			throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" ); // parameter of type Selection
		TaskContext context = selection.getTaskContext();
		// A null profile makes the dialog start from the profile store's default profile.
		opener.openConnection( null, context );
	}
}
