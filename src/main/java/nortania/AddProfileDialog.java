/*
 * Name dialog for a new profile that accepts only names not already used by a stored profile.
 */
package nortania;

class AddProfileDialog extends RenameFileEditor {
	final AddProfileAction action;

	AddProfileDialog( AddProfileAction action, String title, String heading, String description, String fieldMessage, String message, String okText, PageContext pageContext ) {
		super( title, heading, description, fieldMessage, message, okText, pageContext );
		this.action = action;
	}

	@Override
	protected boolean isValidPath( String name ) {
		// The names come from the profile set gathered when the Profiles menu was built.
		return !action.existingNames.contains( name );
	}
}
