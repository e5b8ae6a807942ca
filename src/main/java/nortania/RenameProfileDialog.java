/*
 * Name dialog for renaming a profile that accepts a name only if no stored profile uses it.
 */
package nortania;

class RenameProfileDialog extends RenameFileEditor {
	final RenameProfileAction action;

	RenameProfileDialog( RenameProfileAction action, String title, String heading, String description, String fieldMessage, String message, String okText, PageContext pageContext ) {
		super( title, heading, description, fieldMessage, message, okText, pageContext );
		this.action = action;
	}

	@Override
	protected boolean isValidPath( String name ) {
		// The set is the one collected when the Profiles menu was last built.
		return !action.existingNames.contains( name );
	}
}
