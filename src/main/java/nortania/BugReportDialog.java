/*
 * Handles an error that escaped a command. report() logs it and writes a text bug file with the
 * product, the platform and the stack trace. Then, on the UI thread, it picks a window and shows
 * one of three pages over it. The dialog itself shows the file path, plus an email link built from
 * the mailto URI prepared in the constructor when a support address is set; BugReportActions
 * receives the link clicks along with launchers for email and for the file.
 */
package nortania;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The report of an internal error, which was written to the bug file: its links send the file to
 * the support address (setting support.email; without one there is no email link) and show or
 * copy the file.
 */
final class BugReportDialog extends BaseEditor {
  static final String EMAIL = "support.email";
  static final String DOWNLOAD_URL = "support.downloadUrl";
  private static final Log log = LogFactory.getLogger( "bugs" );

  final Path bugFile;
  final String emailAddress;
  final String mailtoUri;
  private final PageContext context;

  BugReportDialog( Path bugFile, String emailAddress, PageContext context ) {
    super( 0, null, "Sorry for the trouble!", null, context );
    this.bugFile = bugFile;
    this.emailAddress = emailAddress;
    this.context = context;
    // The mailto URI is built once here; subject and body are percent-encoded, so spaces and the
    // path survive as URI text.
    mailtoUri = "mailto:" + emailAddress + "?subject=" + encode( AppInfo.getProductName() + " bug report" ) + "&body="
                + encode( "Please find the bug file " + FileUtil.toPathString( bugFile ) + " attached." );
    setTitle( "Internal Error" );
    setIcon( Images.getErrorIcon() );
    setCancelText( null );
  }

  private static String encode( String text ) {
    // URLEncoder encodes form data, turning a space into "+" and a literal plus into %2B.
    // Replacing "+" afterwards therefore changes only spaces, so "bug report" becomes
    // bug%20report, as mailto expects.
    return URLEncoder.encode( text, StandardCharsets.UTF_8 ).replace( "+", "%20" );
  }

  @Override
  @NotNull
  protected Control createControl( @NotNull Composite parent ) {
    Composite content = WidgetFactory.createComposite( parent );
    content.setLayout( new GridLayout() );
    String text = "An internal error has occurred. Its details were written to the bug file [file " + FileUtil.toPathString( bugFile ) + "].";
    if( !emailAddress.isEmpty() ) {
      text += " Please send this file to [email " + emailAddress + "].";
    }
    // The wrap width is 420 times the parent's scale factor.
    WidgetFactory.createWrappingLinkLabel( text, UiUtils.getFonts().getDefault(), 420 * WidgetFactory.getScaleFactor( parent ), content,
                                           new BugReportActions( this, new EmailLauncher( context ), new FileRevealer( context ) ) );
    return content;
  }

  /**
   * Reports an error that escaped a command: writes it to a new bug file in the settings
   * directory's bugs/ and shows the report over the active window. A rather old version shows the
   * OldVersionReportPage instead where the settings name the latest version (support.downloadUrl);
   * closing that page by "Force Exit" ends the program.
   */
  static void report( Throwable error, AppServices services ) {
    log.error( "Internal error", error );
    Settings settings = services.getSettings();
    Path bugFile;
    try {
      // The file is written on the calling thread before anything is shown; a write failure leaves
      // bugFile null, which later selects the plain error message.
      bugFile = writeBugFile( error, settings.getDirectory().resolve( "bugs" ) );
    } catch( IOException e ) {
      log.warn( "Failed to write the bug file", e );
      bugFile = null;
    }
    // A final copy, since the lambda cannot capture bugFile, which is assigned in two branches.
    Path file = bugFile;
    // asyncExec runs the rest on the UI thread, where shells can be read and dialogs opened.
    Display.getDefault().asyncExec( () -> {
      Context window = findWindow( services.getWindows() );
      // With no window open, nothing is shown; the log entry and the bug file remain.
      if( window == null ) {
        return;
      }
      String downloadUrl = settings.get( DOWNLOAD_URL, "" );
      if( AppInfo.isOldVersion() && !downloadUrl.isEmpty() ) {
        OldVersionReportPage page = new OldVersionReportPage( true, downloadUrl, window );
        page.setTitle( "Internal Error" );
        page.open( null, new RunnableAction( () -> System.exit( 1 ) ) );
      }
      else if( file == null ) {
        MessageDialog.showError( null, "Internal Error", "An internal error has occurred.", String.valueOf( error ), false, window );
      }
      else {
        new BugReportDialog( file, settings.get( EMAIL, "" ), window ).open( null );
      }
    } );
  }

  /**
   * The window of the active shell, else the first one.
   */
  @Nullable
  private static Context findWindow( List<Context> windows ) {
    // Walks from the active shell up through its parents, so the owner window is found even while
    // one of its dialogs has focus.
    for( Shell shell = Display.getDefault().getActiveShell(); shell != null; shell = (Shell)shell.getParent() ) {
      for( Context window : windows ) {
        if( window.getShell() == shell ) {
          return window;
        }
      }
    }
    return windows.isEmpty() ? null : windows.get( 0 );
  }

  private static Path writeBugFile( Throwable error, Path directory ) throws IOException {
    LocalDateTime now = LocalDateTime.now();
    StringWriter trace = new StringWriter();
    error.printStackTrace( new PrintWriter( trace ) );
    String text = AppInfo.getProductName() + " " + AppInfo.getVersion() + ", built " + AppInfo.getBuildDate() + "\n"
                  + "Java " + System.getProperty( "java.version" ) + ", " + System.getProperty( "os.name" ) + " "
                  + System.getProperty( "os.version" ) + " " + System.getProperty( "os.arch" ) + "\n"
                  + now + "\n\n" + trace;
    // Creates bugs/ and any missing parent; a failure here reaches report() as an IOException.
    Files.createDirectories( directory );
    // Milliseconds in the name keep two errors in the same second in separate files.
    Path file = directory.resolve( "bug-" + now.format( DateTimeFormatter.ofPattern( "yyyyMMdd-HHmmss-SSS" ) ) + ".txt" );
    Files.writeString( file, text );
    log.info( "Bug file written: " + file );
    return file;
  }
}
