/*
 * Receives the outcome of following a .git file. accept gets an error message and shows it in an
 * error dialog titled "Open". reject gets the resolved git directory and navigates the task
 * context to it. The page context is used only by the dialog.
 */
package nortania;

import java.nio.file.Path;

class GitFileCallback implements ObjectCallback {

  final PageContext pageContext;
  final TaskContext navigator;

  GitFileCallback( OpenOrGotoAction openAction,
                   PageContext pageContext,
                   TaskContext navigator )
  {
    this.pageContext = pageContext;
    this.navigator = navigator;
  }

  public void fail( String message ) {
    MessageDialog
      .createError( null,
                 "Open",
                  "Failed to follow .git file.",
                  message,
                  false,
                  pageContext )
      .show( ShowMode.NONE );
  }

  /**
   * Opens the path in the same task context the open action was invoked from.
   */
  public void navigateTo( Path path ) {
    navigator.navigateTo( path );
  }

  @Override
  public void reject( Object object ) {
    // followGitFile calls reject only on success, with the real git directory as a Path.
    navigateTo( ( Path )object );
  }

  @Override
  public void accept( Object object ) {
    // followGitFile calls accept with a human-readable failure message, which becomes the dialog's
    // detail text.
    fail( ( String )object );
  }

}
