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

/**
 * Collects host, port, user and an optional private key. On OK it saves these as a profile and
 * keeps a connection for getConnection.
 */
final class SftpConnectDialog extends BaseEditor implements EditorListener {
	final SftpProfileStore profileStore;
	private final SftpProfile initialProfile;
	TextField hostField;
	SpinnerField portField;
	TextField userField;
	FileField keyFileField;
	PasswordField passphraseField;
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
		getOkButton().setLabel( "Connect" );
	}

	@Override
	public void checkEditor( @NotNull EditorControl control ) throws ValidationException {
		if( control == null )
			throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" ); // parameter of type EditorControl
		if( control == hostField ) {
			if(hostField.getValue() == null ) {
				throw new ValidationException();
			}
		} else if( control == portField.getControl() ) {
			portField.setError( "Port is invalid" );
		} else if( control == userField ) {
			if( userField.getValue() == null ) {
				throw new ValidationException();
			}
		} else if( control == keyFileField.getTextField() ) {
			Path keyFile = keyFileField.getPath();
			if( keyFileField.getKeyValue() != null ) {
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
	protected Control createDialogArea( @NotNull Composite parent ) {
		if( parent == null )
			throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" ); // parameter of type Composite
		Composite composite = WidgetFactory.createComposite( parent );
		hostField = new TextField( "Server", false, composite );
		// The spinner keeps the port within 1 to 65535.
		portField = new SpinnerField( "Port", composite, 1, 65535 );
		userField = new TextField( "User", false, composite );
		keyFileField = FileField.create( "Private Key File", FileOptions.create( (FileFilter)null, (FileFilterKind)null, (String)null ),getPageContext(), composite );
		( (TextField) keyFileField.getTextField() ).setHint( "leave empty for password authentication" );
		passphraseField = new PasswordField( "Passphrase", composite );
		hostField.setListener( listener );
		portField.setListener( listener );
		userField.setListener( listener );
		keyFileField.setListener( listener );
		passphraseField.setListener( listener );
		EditorRegistry registry = getRegistry();
		registry.registerCheckingEditor( hostField, this );
		registry.registerCheckingEditor( userField, this );
		registry.registerCheckingEditor( portField.getControl(), this );
		registry.registerCheckingEditor( keyFileField.getTextField(), this );
		// Must run after the fields are created, since it writes into them. With no profile given,
		// the store's default is loaded.
		loadProfile( initialProfile != null ? initialProfile : profileStore.getDefault() );
		GridBuilder grid = GridBuilder.create( composite );
		grid.newRow();
		grid.fillWidth();
		grid.gapRow();
		grid.gapColumn();
		grid.newRow();
		grid.fillWidth();
		grid.endRow();
		grid.place(hostField, grid.labelColumn(), 0);
		grid.place(portField.getControl(), grid.fieldColumn(), 4);
		grid.skip();
		grid.span(userField, grid.labelColumn(), 0, 1, 5);
		grid.endGroup();
		grid.span(keyFileField, grid.labelColumn(), 0, 5);
		grid.endGroup();
		grid.span(passphraseField, grid.labelColumn(), 0, 1, 5);
		if( composite == null )
			throw new IllegalStateException( "@NotNull method must not return null" );
		return composite;
	}

	@Override
	protected void createButtons( @NotNull ButtonBar buttonBar ) {
		if( buttonBar == null )
			throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" ); // parameter of type ButtonBar
		SubMenu profilesMenu = new SubMenu( "Profiles" );
		profilesMenu.setProvider( (MenuProvider)this::fillProfileMenu );
		listener.add( buttonBar.addButton( profilesMenu, ButtonKind.OTHER ) );
		Button okButton = buttonBar.addButton( getOkButton(), ButtonKind.AFFIRMATION );
		listener.add( okButton );
		buttonBar.addButton( getCancelText(), ButtonKind.CANCEL );
		setDefaultButton( okButton );
	}

	@Override
	protected void okPressed() {
		String host = hostField.getText();
		int port = portField.getValue();
		String user = userField.getText();
		Path keyFile = keyFileField.getPath();
		char[] passphrase = passphraseField.getText().toCharArray();
		profileStore.save( new SftpProfile( host, port, user, keyFile ) );
		connection = new SftpConnection( host, port, user, keyFile, passphrase );
		super.okPressed();
	}

	@Override
	protected void focusFirstEmpty() {
		if( hostField.getValue() == null ) {
			hostField.focus();
		} else {
			passphraseField.focus();
		}
	}

	public SftpConnection getConnection() {
		return connection;
	}

	/**
	 * Checks the first profile whose host, port and user match the fields; Objects.equals lets
	 * null match null. A match offers Rename, and no match offers Add. Delete is always listed but
	 * enabled only with a match. The collected names let Add and Rename refuse duplicates.
	 */
	private void fillProfileMenu( Menu menu ) {
		String host = hostField.getValue();
		int port = portField.getValue();
		String user = userField.getValue();
		List profiles = profileStore.getAll();
		Holder currentProfile = new Holder();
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

		if( profile != null ) {
			menu.add( new RenameProfileAction( this, Texts.get( "Rename" ), profile, profileNames ) );
		} else {
			menu.add( new AddProfileAction( this, Texts.get( "Add" ), host, user, profileNames ) );
		}

		menu.add( new DeleteProfileAction( this, "Delete", profile ) );
	}

	/**
	 * The profile must not be null. The passphrase field is left as it is.
	 */
	private void loadProfile( SftpProfile profile ) {
		hostField.setValue( profile.host );
		portField.setValue( profile.port );
		userField.setValue( profile.user );
		keyFileField.setValue( profile.keyFile );
	}
}
