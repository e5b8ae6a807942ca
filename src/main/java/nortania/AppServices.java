/*
 * Builds, once per application, the services that every window reaches. The constructor loads
 * Settings from the settings directory first, because the Property values, the update checker and
 * every Setting and manager read from it. It also installs the task error handler that opens the
 * bug report dialog, and hands the file associations a loader that registers the archive opener.
 * Background work runs on a cached pool of daemon threads, so pending work never keeps the JVM
 * alive once the windows close. The list of windows is handed out as is, so callers change it
 * directly.
 */
package nortania;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

import com.syntevo.q.core.prop.Property;

/**
 * The services that all windows share: settings, favorites, tools, editors, SFTP profiles, file
 * associations and the executor for background work.
 */
public final class AppServices implements ChecksumConfig {
  private final Settings settings;
  private final Setting showHidden;
  private final ToolsManager toolsManager;
  private final FavoritesManager favoritesManager;
  private final SftpProfileStore profileStore;
  private final Setting createDirectoryOption;
  private final Setting createFileOption;
  /**
   * Field initializers run before the constructor body, so any field of this that FileOperations
   * reads during its construction is still null.
   */
  private final FileOperations fileOperations = new FileOperations( this );
  private final ClipboardState clipboardState = new ClipboardState();
  private Supplier<?> supplier;
  private final FileAssociations fileAssociations = new FileAssociations();
  private final ArchiveTypeDetector archiveTypeDetector = new ArchiveTypeDetector();
  private final SevenZipLocator sevenZipLocator;
  /**
   * A cached pool makes threads as needed and reuses idle ones; each is a daemon named
   * nortania-worker.
   */
  private final ExecutorService executor = Executors.newCachedThreadPool( runnable -> {
    Thread thread = new Thread( runnable, "nortania-worker" );
    thread.setDaemon( true );
    return thread;
  } );
  private final List<Context> windows = new ArrayList<>();
  private final EditorLauncher editorLauncher;
  private final List<Path> startDirectories;

  /**
   * The settings live in settingsDirectory; the first window shows the start directories, left
   * and right.
   */
  public AppServices( Path settingsDirectory, List<Path> startDirectories ) {
    this.settings = new Settings( settingsDirectory );
    this.startDirectories = startDirectories;
    // From here on, Property reads its values from the loaded settings.
    Property.setValues( settings.getValues() );
    // From now on, every BaseTask error opens a bug report that is given these services.
    BaseTask.setErrorHandler( error -> BugReportDialog.report( error, this ) );
    UpdateChecker.setSettings( settings );
    showHidden = new Setting( settings, "fileManager.showHidden", false );
    toolsManager = new ToolsManager( settings );
    // Needs toolsManager, so it comes after it.
    sevenZipLocator = new SevenZipLocator( toolsManager );
    // The loader registers the archive opener, not this line; opener() checks for the 7z
    // executable when it runs, so 7z support depends on whether 7z is found at the time the loader
    // is called.
    fileAssociations.setLoader( () -> fileAssociations.register( ArchiveItem.opener( archiveTypeDetector, sevenZipLocator, executor ) ) );
    favoritesManager = new FavoritesManager( settings );
    profileStore = new SftpProfileStore( settings );
    // Uses fileOperations and executor, which are set in field initializers and so are ready here.
    editorLauncher = new EditorLauncher( new DocumentRegistry(), new EditorMappings( settings ), fileOperations, executor );
    createDirectoryOption = new Setting( settings, "fileManager.createDirectory.open", false );
    createFileOption = new Setting( settings, "fileManager.createFile.edit", false );
  }

  /**
   * The application is its services.
   */
  public AppServices getServices() {
    return this;
  }

  @Override
  public Settings getSettings() {
    return settings;
  }

  public Setting getShowHidden() {
    return showHidden;
  }

  /**
   * Whether New Directory's last choice was "Create + Open".
   */
  public Setting getCreateDirectoryOption() {
    return createDirectoryOption;
  }

  /**
   * Whether Create File's last choice was "Create + Edit".
   */
  public Setting getCreateFileOption() {
    return createFileOption;
  }

  public FileOperations getFileOperations() {
    return fileOperations;
  }

  public ClipboardState getClipboardState() {
    return clipboardState;
  }

  /**
   * What Copy To, Move To and the SFTP connections are given; none of them needs it, so it stays
   * null.
   */
  public Supplier<?> getSupplier() {
    return supplier;
  }

  public ToolsManager getToolConfiguration() {
    return toolsManager;
  }

  public FavoritesManager getFavoritesManager() {
    return favoritesManager;
  }

  public SftpProfileStore getProfileStore() {
    return profileStore;
  }

  public EditorLauncher getEditorLauncher() {
    return editorLauncher;
  }

  public FileAssociations getFileAssociations() {
    return fileAssociations;
  }

  public ArchiveTypeDetector getArchiveTypeDetector() {
    return archiveTypeDetector;
  }

  public SevenZipLocator getSevenZipLocator() {
    return sevenZipLocator;
  }

  public ExecutorService getExecutor() {
    return executor;
  }

  public List<Context> getWindows() {
    return windows;
  }

  /**
   * The directory a new window's panel starts in: the given start directory, else the working
   * directory.
   */
  Path getStartDirectory( int panel ) {
    // Panel 0 is the left one and panel 1 the right one; the panel must not be negative. Example:
    // with the single start directory /a, panel 0 gives /a and panel 1 gives the working
    // directory.
    if( panel < startDirectories.size() ) {
      return startDirectories.get( panel );
    }
    return Path.of( System.getProperty( "user.dir" ) );
  }
}
