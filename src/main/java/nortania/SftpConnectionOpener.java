/*
 * Opens the SFTP connection dialog and starts the connect task, and exposes the stored profiles.
 */
package nortania;

import java.util.List;
import java.util.function.Supplier;

import org.jetbrains.annotations.Nullable;

public final class SftpConnectionOpener {
	private final SftpProfileStore profileStore;
	final Context context;
	final FileOperations fileOperations;
	final Supplier supplier;

	public SftpConnectionOpener( AppServices env, Context context, FileOperations fileOperations, Supplier supplier ) {
		this.profileStore = env.getProfileStore();
		this.context = context;
		this.fileOperations = fileOperations;
		this.supplier = supplier;
	}

	public void openConnection( @Nullable SftpProfile initProfile, TaskContext context ) {
		// The page context comes from the opener's context, while the parent shell comes from the
		// context passed in.
		SftpConnectDialog dialog = new SftpConnectDialog( initProfile, profileStore, this.context.getPageContext() );
		dialog.setParent( context.getShell() );
		dialog.open( new SftpConnectTask( this, dialog, context) );
	}

	public List getProfiles() {
		return profileStore.getAll();
	}
}
