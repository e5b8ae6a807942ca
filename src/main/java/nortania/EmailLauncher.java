/*
 * Opens a mailto URI with the xdg-email program found on the PATH, and shows an error dialog
 * instead when it cannot be found.
 */
package nortania;

import java.nio.file.Path;
import java.util.List;

/**
 * Opens a mailto URI in the user's mail client through xdg-email; says so where there is none.
 */
public final class EmailLauncher {
  private final PageContext context;

  public EmailLauncher( PageContext context ) {
    this.context = context;
  }

  public void open( String mailtoUri ) {
    Path program = FileUtil.findExecutable( "xdg-email" );
    // Nothing is started without the program; the message names the xdg-utils package so the user
    // knows what to install.
    if( program == null ) {
      MessageDialog.showError( null, "Email", "No mail client can be opened.",
                               "Opening the mail client needs xdg-email (package xdg-utils), which is not on the PATH.", false, context );
      return;
    }
    // The program's full path and the URI are passed as separate arguments, so no shell parses the
    // URI.
    ProcessLauncher.startOrShowError( List.of( program.toString(), mailtoUri ), "Email", context );
  }
}
