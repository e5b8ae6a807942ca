/*
 * Form for SFTP connection details: server, port, user, private key file and passphrase. A
 * Profiles submenu lists stored profiles, checks the one matching the form, and offers add, rename
 * and delete. Fields are created in createControl, so validation, profile loading and menu
 * building all depend on it having run first. Pressing OK saves a profile from the form and builds
 * the connection, which the connect task reads afterwards through getConnection.
 */
package nortania;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class SftpConnectDialog extends BaseEditor implements EditorListener {
	/**
	 * Shared with the add, rename and delete profile actions, which modify it directly.
	 */
	final SftpProfileStore profileStore;
	private final SftpProfile initialProfile;
	TextFieldEditor hostField;
	SpinnerField portField;
	TextFieldEditor userField;
	ExecutableFieldEditor keyFileField;
	PasswordField passphraseField;
	/**
	 * Stays null until okPressed runs.
	 */
	private SftpConnection connection;

	public SftpConnectDialog( @Nullable SftpProfile initialProfile, @NotNull SftpProfileStore profileStore, @NotNull PageContext pageContext ) {
		super( 2144, "sftp", "Connect to SFTP-server", "Provide the details to connect to the SFTP-server.", pageContext );
		if( profileStore == null )
			throw new IllegalArgumentException( "Argument 1 for @NotNull parameter must not be null" ); // parameter of type SftpProfileStore
		if( pageContext == null )
			throw new IllegalArgumentException( "Argument 2 for @NotNull parameter must not be null" ); // parameter of type PageContext
		this.initialProfile = initialProfile;
		this.profileStore = profileStore;
		setTitle( "Connect to SFTP-Server" );
		getOkAction().setText( "Connect" );
	}

	/**
	 * Called by the validator for each registered field. Host and user fail without valid text.
	 * The port field only sets or clears its error text and never throws. The key file is checked
	 * only when its text is valid: an unparsable path fails, and so does a path that is not a
	 * regular file.
	 */
	@Override
	public void checkEditor( @NotNull CheckableEditor control ) throws ValidationException {
		if( control == null )
			throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" ); // parameter of type EditorControl
		if( control == hostField ) {
			if(hostField.getValidText() == null ) {
				throw new ValidationException();
			}
		} else if( control == portField.getControl() ) {
			portField.setError( portField.isValid() ? null : "Port is invalid" );
		} else if( control == userField ) {
			if( userField.getValidText() == null ) {
				throw new ValidationException();
			}
		} else if( control == keyFileField.getTextEditor() ) {
			Path keyFile = keyFileField.getPath();
			if( keyFileField.getValidText() != null ) {
				if( keyFile == null ) {
					throw new ValidationException();
				} else if( !Files.isRegularFile( keyFile ) ) {
					throw new ValidationException( "The private key file does not exist." );
				}
			}
		}
	}

	@Override
	@NotNull
	protected Control createControl( @NotNull Composite parent ) {
		if( parent == null )
			throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" ); // parameter of type Composite
		Composite composite = WidgetFactory.createComposite( parent );
		hostField = TextFieldEditor.create( "Server", composite );
		// The spinner limits the port to 1 through 65535.
		portField = new SpinnerField( "Port", composite, 1, 65535 );
		userField = TextFieldEditor.create( "User", composite );
		keyFileField = ExecutableFieldEditor.create( "Private Key File", FileChooserSettings.create( null, null, "Private Key File" ),getPageContext(), composite );
		keyFileField.getTextEditor().setHint( "leave empty for password authentication" );
		passphraseField = new PasswordField( "Passphrase", composite );
		EditorRegistry registry = getValidator();
		registry.registerCheckingEditor( hostField, this );
		registry.registerCheckingEditor( userField, this );
		registry.registerCheckingEditor( portField.getControl(), this );
		registry.registerCheckingEditor( keyFileField.getTextEditor(), this );
		// The store's default is used when no initial profile was given. loadProfile reads its
		// fields without a null check, so a profile is required.
		loadProfile( initialProfile != null ? initialProfile : profileStore.getDefault() );
		// Seven columns: column 0 holds the fields and column 4 holds the port. A span of five
		// columns from 0 reaches column 4.
		GridBuilder grid = GridBuilder.create( composite );
		grid.addColumn();
		grid.addLabelGapColumn();
		grid.addFillColumn();
		grid.addGapColumn();
		grid.addColumn();
		grid.addLabelGapColumn();
		grid.addColumn();
		// Server and port share the first row.
		grid.add(hostField, grid.addRow(), 0);
		grid.add(portField.getControl(), grid.lastRow(), 4);
		grid.addGapRow();
		grid.add(userField, grid.addRow(), 0, 1, 5);
		grid.addGapRow();
		grid.add(keyFileField, grid.addRow(), 0, 1, 5);
		grid.addGapRow();
		grid.add(passphraseField, grid.addRow(), 0, 1, 5);
		if( composite == null )
			throw new IllegalStateException( "@NotNull method must not return null" );
		return composite;
	}

	@Override
	protected void addButtons( @NotNull Composite buttonBar ) {
		if( buttonBar == null )
			throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" ); // parameter of type ButtonBar
		SubMenu profilesMenu = new SubMenu( "Profiles" );
		// fillProfileMenu builds the submenu's entries through the provider.
		profilesMenu.setProvider( (MenuProvider)this::fillProfileMenu );
		addButton( buttonBar, profilesMenu );
	}

	/**
	 * The profile is saved before the connection object is created, and super.okPressed runs last
	 * so the connection is ready when the dialog closes.
	 */
	@Override
	protected void okPressed() {
		String host = hostField.getText();
		int port = portField.getValue();
		String user = userField.getText();
		Path keyFile = keyFileField.getPath();
		// The passphrase is kept as a char array for the connection and is not stored in the saved
		// profile.
		char[] passphrase = passphraseField.getText().toCharArray();
		profileStore.save( new SftpProfile( host, port, user, keyFile ) );
		connection = new SftpConnection( host, port, user, keyFile, passphrase );
		super.okPressed();
	}

	/**
	 * An invalid host puts focus on the server field. Otherwise the passphrase field gets focus,
	 * since a loaded profile fills every other field.
	 */
	@Override
	protected void focusFirstEmpty() {
		if( hostField.getValidText() == null ) {
			hostField.setFocus();
		} else {
			passphraseField.setFocus();
		}
	}

	public SftpConnection getConnection() {
		return connection;
	}

	/**
	 * Host and user use valid text and may be null, which Objects.equals treats as a plain value
	 * when matching.
	 */
	private void fillProfileMenu( MenuSink menu ) {
		String host = hostField.getValidText();
		int port = portField.getValue();
		String user = userField.getValidText();
		List profiles = profileStore.getAll();
		Holder currentProfile = new Holder();
		// Every profile name is collected so the add and rename dialogs can reject duplicates.
		Set profileNames = new HashSet();
		if( profiles.size() > 0 ) {
			for( SftpProfile profile : (List<SftpProfile>) profiles ) {
				String name = profile.name;
				profileNames.add( name );
				BaseTask profileItem = new ProfileItemTask( this, name, profile );
				// the first profile matching the entered host, port and user is shown checked
				if( Objects.equals( host, profile.host ) && port == profile.port && Objects.equals( user, profile.user ) && currentProfile.get() == null ) {
					profileItem.setCheckable( true );
					profileItem.setChecked( true );
					currentProfile.set( profile );
				}
				menu.add( profileItem );
			}
		} else {
			menu.addInfo( "No profiles" );
		}

		menu.addSeparator();
		SftpProfile profile = (SftpProfile) currentProfile.get();

		// With a matched profile, Rename is offered, otherwise Add. Add is disabled unless both
		// host and user have valid text.
		if( profile != null ) {
			menu.add( new RenameProfileAction( this, TextUtil.ellipsis( "Rename" ), profile, profileNames ) );
		} else {
			menu.add( new AddProfileAction( this, TextUtil.ellipsis( "Add" ), host, user, profileNames ) );
		}

		// Delete is always listed but is disabled when no profile matched, because its profile is
		// null.
		menu.add( new DeleteProfileAction( this, "Delete", profile ) );
	}

	/**
	 * Fills server, port, user and key file from the profile and leaves the passphrase untouched.
	 */
	void loadProfile( SftpProfile profile ) {
		hostField.setText( profile.host );
		portField.setValue( profile.port );
		userField.setText( profile.user );
		keyFileField.setValue( profile.keyFile );
	}
}
