/*
 * Opens the selected entry, or in goto-directory mode only navigates to it; the two factory
 * methods choose the mode. For directories it goes to the parent, the target of a resolved
 * symlink, or the child entry. A plain ".git" file is read for its "gitdir:" line, and the git
 * directory it names is opened. Other files go first to a file association. Failing that, and only
 * in open mode, a tool is found by the file name, and its command line is built with the file path
 * and started as a process. Symlink resolution, tool launching and the link task run off the
 * calling thread. The navigation that follows symlink resolution returns to the UI thread.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public final class OpenOrGotoAction extends FilterSupport<Selection> {

  private static final Log log = LogFactory.getLogger( "filemanager.open" );

  private final FileAssociations fileAssociations;
  private final boolean gotoDirectory;
  private final ToolsManager toolRegistry;
  private final Context actionRunner;
  private final Executor executor;

  /**
   * Open mode: files that have no association are handed to an external tool.
   */
  public static BaseTask createOpen( ToolsManager toolRegistry,
                                    FileAssociations fileAssociations,
                                    Selection selection,
                                    Context actionRunner,
                                    Executor executor )
  {
    return new OpenOrGotoAction( false, toolRegistry, fileAssociations, selection, actionRunner, executor );
  }

  /**
   * Goto-directory mode: associations are looked up with the goto flag set, and no tool is ever
   * launched.
   */
  public static BaseTask createGotoDirectory( ToolsManager toolRegistry,
                                               FileAssociations fileAssociations,
                                               Selection selection,
                                               Context actionRunner,
                                               Executor executor )
  {
    return new OpenOrGotoAction( true, toolRegistry, fileAssociations, selection, actionRunner, executor );
  }

  private OpenOrGotoAction( boolean gotoDirectory,
                            @NotNull ToolsManager toolRegistry,
                            FileAssociations fileAssociations,
                            Selection selection,
                            Context actionRunner,
                            Executor executor )
  {
    super( selection );
    this.gotoDirectory = gotoDirectory;
    this.toolRegistry = toolRegistry;
    this.actionRunner = actionRunner;
    this.executor = executor;
    this.fileAssociations = fileAssociations;
    init();
  }

  @Override
  protected boolean isEnabled( @NotNull Selection selection ) {
    if( !super.isEnabled( selection ) ) {
      return false;
    }
    FileEntry binding = selection.getFileEntry();
    if( binding == null ) {
      return false;
    }
    if( selection.getFileItem() != null ) {
      return true;
    }
    if( gotoDirectory || binding.isDirectory() ) {
      return true;
    }
    return false;
  }

  /**
   * A non-directory entry whose item is not a FileItem does nothing here. A non-directory FileItem
   * is handled in open and goto mode alike up to the association lookup, and only the tool
   * fallback depends on the mode.
   */
  protected void execute( @NotNull Selection selection ) {
    FileEntry binding = selection.getFileEntry();
    if( binding == null ) {
      return;
    }
    SelectableItem item = selection.getItem();
    TaskContext taskContext = selection.getTaskContext();
    PageContext pageContext = actionRunner.getPageContext();
    if( binding.isDirectory() ) {
      // The ".." entry navigates to the item's parent; nothing happens at a root, where there is
      // no parent.
      if( binding.isParentEntry() ) {
        SelectableItem parent = item.getParent();
        if( parent != null ) {
          taskContext.navigateTo( parent );
        }
      } else if( binding.isSymlink() && item instanceof FileItem ) {
        FileItem fileItem = ( FileItem )item;
        // Resolving the link touches the file system, so it runs asynchronously. On failure the
        // error dialog is shown and no navigation takes place.
        actionRunner.runAsync( () -> {
          Path resolved = fileItem.resolve( binding );
          Path realPath;
          try {
            realPath = resolved.toRealPath();
          } catch( IOException e ) {
            MessageDialog.showError( null,
                       gotoDirectory ? "Goto Directory" : "Open",
                        "Failed to resolve symlink '" + binding.getName() + "'.",
                        e.getMessage(),
                        false,
                        pageContext );
            return;
          }
          // toRealPath returns an absolute path, and resolveSibling returns an absolute argument
          // unchanged, so realLink is the real path, normalized.
          Path realLink = resolved.resolveSibling( realPath ).normalize();
          UiThread.asyncExec( () -> {
            taskContext.navigateTo( FileItem.forDirectory( realLink ) );
          }, actionRunner );
        } );
      } else if( binding.isSymlink() && item instanceof FolderEntry ) {
        FolderEntry folderEntry = ( FolderEntry )item;
        // The link is resolved inside a named task. On success the task returns a follow-up that
        // navigates with the flag true; on an IOException it returns null instead of a follow-up.
        actionRunner.runTask( "Resolve Link", taskContext, ( progress, monitor ) -> {
          try {
            FolderEntry resolvedLink = folderEntry.resolveLink( binding );
            return ctx -> taskContext.navigateTo( resolvedLink, true );
          } catch( IOException e ) {
            MessageDialog.showError( null,
                       gotoDirectory ? "Goto Directory" : "Open",
                        "Failed to resolve symlink '" + binding.getName() + "'.",
                        e.getMessage(),
                        false,
                        pageContext );
            return null;
          }
        } );
      } else {
        // An ordinary directory, or a symlinked one inside some other kind of item: the item opens
        // its child for this entry.
        taskContext.navigateTo( item.getChild( binding ) );
      }
    } else if( item instanceof FileItem ) {
      FileItem fileItem = ( FileItem )item;
      Path itemPath = fileItem.resolve( binding );
      // Only a regular ".git" file is followed. A .git directory or a symlink named .git takes the
      // normal path below.
      if( !binding.isSymlink() && !binding.isDirectory() && binding.getName().equals( ".git" ) ) {
        followGitFile( itemPath, new GitFileCallback( this, pageContext, taskContext ) );
        return;
      }
      // A file association takes priority over tools in both modes.
      SelectableItem prog = fileAssociations.findItem( itemPath, gotoDirectory );
      if( prog != null ) {
        taskContext.navigateTo( prog );
      } else if( !gotoDirectory ) {
        Tool tool = toolRegistry.findTool( binding.getName() );
        if( tool != null ) {
          // The command is built and started on the executor, so that parsing and process start-up
          // stay off the calling thread.
          executor.execute( () -> {
            Map<String, String> variables = new HashMap<>();
            // The variables map receives the file's path string under whatever names FILE_TYPE
            // defines. The resolver then feeds these values into the tool's command template.
            ToolOpenAction.FILE_TYPE.fill( itemPath.toString(), variables );
            Function<String, String> resolver = CollectionUtil.toResolver( variables );
            List<String> cmdline;
            try {
              // A command that can't be parsed is logged with its raw command line and parameters,
              // shown in an error dialog, and not started.
              cmdline = Arrays.asList( tool.getCommand().build( resolver ) );
            } catch( IOException e ) {
              String command = tool.getCommand().getCommandLine();
              String parameters = tool.getCommand().getParameters();
              log.error( "Failed to parse open command line:\ncommand: " + command + "\nparameters: "
                     + parameters, e );
              MessageDialog.showErrorWithActions( null,
                         "Open",
                         "Failed to parse the command to open the file.",
                         "The command\n\n" + command + "\n" + parameters
                         + "\n\nCould not be parsed. Details: "
                         + e.getMessage(),
                         false,
                         pageContext,
                         new DialogAction[ 0 ] );
              return;
            }
            String cmdOneLine = FileUtil.toCommandLineString( cmdline );
            try {
              log.debug( "Invoking command: " + cmdOneLine );
              ProcessLauncher command = new ProcessLauncher( cmdline, executor );
              // The process runs in the directory containing the file rather than in the
              // application's working directory.
              command.setWorkingDirectory( fileItem.getDirectory() );
              command.start();
            } catch( ProcessLaunchException error ) {
              log.error( "Failed to open", error );
              MessageDialog.showErrorWithActions( null,
                         "Open",
                         "Failed to open the file.",
                         "The command\n\n" + cmdOneLine + "\n\n"
                         + "failed to execute. Details: "
                         + error.getMessage(),
                         false,
                         pageContext,
                         new DialogAction[ 0 ] );
            }
          } );
        } else {
          // Only in open mode: no association and no tool means an error dialog, and nothing is
          // started.
          MessageDialog
            .createError( null,
                     "Open",
                      "No tool found for the file '" + binding.getName() + "'.",
                      "There was no tool available for "
                      + "that file.",
                      false,
                      pageContext )
            .show( ShowMode.NONE );
        }
      }
    }
  }

  /**
   * Every failure calls callback.accept with a message: an unreadable file, content that doesn't
   * match, an unparsable path, an unresolvable path or a target that isn't a directory. Only a
   * real directory reaches callback.reject.
   */
  private void followGitFile( Path path, ObjectCallback callback ) {
    String content;
    try {
      content = Files.readString( path );
    } catch( IOException ioe ) {
      log.warn( "Failed to read " + path, ioe );
      callback.accept( "Failed to read the file." );
      return;
    }
    log.debug( "handle " + path + ": " + content );
    // matches() requires the whole content to fit. One "gitdir:" line followed only by line breaks
    // passes. For example, "gitdir: ../.git/worktrees/x\n" captures "../.git/worktrees/x", while
    // any further line makes the content unsupported.
    Matcher matcher = Pattern.compile( "gitdir: *([^\\r\\n]*) *[\\r\\n]*" ).matcher( content );
    if( matcher.matches() && matcher.groupCount() == 1 ) {
      String pathToResolve = matcher.group( 1 );
      Path relativeGitDir = PathUtil.parse( pathToResolve );
      if( relativeGitDir == null ) {
        callback.accept( "Invalid path: " + pathToResolve );
      } else {
        // A relative gitdir is resolved against the directory that holds the .git file, and an
        // absolute one is used as it is.
        Path resolved = path.resolveSibling( relativeGitDir );
        Path realGitDir;
        try {
          // With NOFOLLOW_LINKS, symlinks are not resolved. The later directory check also doesn't
          // follow links, so a gitdir that is itself a symlink to a directory is rejected.
          realGitDir = resolved.toRealPath( LinkOption.NOFOLLOW_LINKS );
        } catch( IOException ioe ) {
          log.warn( "Could not resolve path " + pathToResolve, ioe );
          callback.accept( "Could not resolve the path " + pathToResolve );
          return;
        }
        if( !Files.isDirectory( realGitDir, LinkOption.NOFOLLOW_LINKS ) ) {
          callback.accept( "The determined target\n" + realGitDir + "\nis no directory." );
        } else {
          callback.reject( realGitDir );
        }
      }
    } else {
      callback.accept( "The file contains unsupported content:\n\n" + content );
    }
  }

}
