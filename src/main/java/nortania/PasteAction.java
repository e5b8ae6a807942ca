/*
 * Pastes the system clipboard into the current panel. Text is treated as a path and navigates to
 * its nearest existing ancestor. A list of files is copied or moved into the current directory,
 * after dropping directories that may not go there. Files that this application's cut state
 * doesn't know about lead to a copy-or-move question. Known files lead to a confirmation that can
 * be turned off per action. transferFiles runs the actual transfer as a task and then refreshes
 * the panels, selecting the result when one item was pasted. The two callback classes call back
 * into transferFiles and the settings field.
 */
package nortania;

import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.TransferData;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PasteAction extends FilterSupport<Selection> {

  private final Selection selection;
  /**
   * Records what this application last cut or copied. contains() tells whether the clipboard files
   * came from here, and isCut() chooses move over copy.
   */
  private final ClipboardState cutState;
  private final Context context;
  private final FileOperations fileOperations;
  /**
   * Holds the "paste.copy" and "paste.move" flags. A missing key reads as true, which means the
   * confirmation is shown; PasteConfirmCallback writes the flags.
   */
  final Settings historyStore;

  public PasteAction( Selection selection,
                      Context context,
                      AppServices parent )
  {
    super( selection );
    this.selection = selection;
    this.context = context;
    this.cutState = parent.getClipboardState();
    this.fileOperations = parent.getFileOperations();
    this.historyStore = parent.getSettings();
    init();
  }

  @Override
  protected boolean isEnabled( @NotNull Selection selection ) {
    // Always enabled; execute() decides what, if anything, can be pasted.
    return true;
  }

  /**
   * A read-only selection leaves current null. Text can then still be pasted as a path, but files
   * can't be pasted as a list.
   */
  protected void execute( @NotNull Selection selection ) {
    FileItem current = null;
    if( !selection.isReadOnly() ) {
      current = selection.getFileItem();
    }
    // An SWT Clipboard holds native resources, so the finally block disposes it even when pasting
    // throws.
    Clipboard clipboard = new Clipboard( context.getShell().getDisplay() );
    try {
      TextTransfer textTransfer = TextTransfer.getInstance();
      FileTransfer fileTransfer = FileTransfer.getInstance();
      TransferData[] types = clipboard.getAvailableTypes();
      // The types are tried in the clipboard's own order, and the first one handled ends the loop.
      // A text type always wins, while a file type counts only when there is a writable target and
      // the contents really are a String array.
      for( TransferData type : types ) {
        if( textTransfer.isSupportedType( type ) ) {
          String text = ( String )clipboard.getContents( textTransfer );
          pasteText( text );
          break;
        } else {
          Object data = clipboard.getContents( fileTransfer );
          if( current != null
              && fileTransfer.isSupportedType( type )
              && data instanceof String[] )
          {
            String[] filePaths = ( String[] )data;
            pasteFiles( filePaths, current.getDirectory(), selection.getTaskContext() );
            break;
          }
        }
      }
    } finally {
      clipboard.dispose();
    }
  }

  /**
   * The surrounding double quotes of a copied path are stripped, and the path is then walked up to
   * its nearest existing ancestor. Example: "/home/u/missing/a.txt" with only /home/u present
   * navigates to /home/u. Text the file system can't parse is ignored, and so is a relative path
   * with no existing ancestor.
   */
  private void pasteText( String text ) {
    String path =  text;
    // The length guard keeps a lone `"` from reaching substring(1, 0), which would throw.
    if( path.length() > 1 && path.startsWith( "\"" ) && path.endsWith( "\"" ) ) {
      path = path.substring( 1, path.length() - 1 );
    }
    try {
      Path nioPath = Paths.get( path );
      while( nioPath != null && !Files.exists( nioPath ) ) {
        nioPath = nioPath.getParent();
      }
      if( nioPath != null ) {
        selection.getTaskContext().navigateTo( nioPath );
      }
    } catch( InvalidPathException e ) {
      // nop
    }
  }

  private void pasteFiles( String[] filePaths,
                           Path targetDirectory,
                           TaskContext navigator )
  {
    // The code asserts that it runs on the UI thread, because it opens dialogs directly.
    UiThread.assertUiThread();
    Set paths = toPathSet( filePaths );
    // If any clipboard entry fails to parse, the whole paste is dropped silently, as it is when
    // there are no entries.
    if( paths == null || paths.isEmpty() ) {
      return;
    }
    // The cut flag is read now, although it only matters when the files are known to cutState. For
    // unknown files the dialog asks instead.
    boolean cut = cutState.isCut();
    // remove directories being copied into themselves
    paths.removeIf( ( Predicate<Path> )path -> {
      return Files.isDirectory( path )
          && FileUtil.isInside( targetDirectory, path );
    } );
    // Every entry was removed by the filter above, so there is nothing to transfer. A warning is
    // shown, worded for a move or a copy.
    if( paths.isEmpty() ) {
      MessageDialog messageDialog = MessageDialog.createWarning( null,
                                          "Paste File(s)",
                                           "Can't copy or move files to that directory.",
                                           cut
                                             ? "Can't move a directory inside itself."
                                             : "Can't copy a directory inside itself.",
                                           false,
                                           context.getPageContext() );
      messageDialog.setParent( navigator.getShell() );
      messageDialog.show( ShowMode.NONE );
      return;
    }
    // This checks the original clipboard strings, not the filtered set. Unknown files also reset
    // the cut state, so that an earlier cut no longer applies.
    if( !cutState.contains( filePaths ) ) {
      cutState.clear();
      String fileStr = describeFiles( paths );
      CopyMoveDialog copyMoveDialog = new CopyMoveDialog( null,
                                             "Copy or Move",
                                              "Do you want to copy or move " + fileStr + "?",
                                              fileStr
                                              + " "
                                              + ( paths.size() == 1 ? "was" : "were" )
                                              + " cut or copied to the clipboard outside "
                                              + AppInfo.getProductName()
                                              + ".",
                                              "Copy",
                                              "Move",
                                              false,
                                              context.getPageContext() );
      copyMoveDialog.setParent( navigator.getShell() );
      // The paste continues only when the user picks an answer, through CopyOrMoveCallback. The
      // set passed on is the filtered one.
      copyMoveDialog.show( new CopyOrMoveCallback( this, paths, targetDirectory, navigator ) );
    } else {
      String actionName = cut ? "Move" : "Copy";
      Runnable pasteAction = () -> transferFiles( paths,
                                                  targetDirectory,
                                                  cut,
                                                  actionName,
                                                  navigator );
      // The settings key is "paste.copy" or "paste.move", so each action remembers "Don't show
      // again" separately.
      String id = "paste." + actionName.toLowerCase();
      if( !historyStore.getBoolean( id, true ) ) {
        pasteAction.run();
      } else {
        ConfirmationDialog confirmDialog = new ConfirmationDialog( null,
                                          actionName,
                                           "Do you want to "
                                           + actionName.toLowerCase()
                                           + " "
                                           + paths.size()
                                           + " files/directories to '"
                                           + PathUtil.format( targetDirectory )
                                           + "'?",
                                           "BTW, pasting the /path/ of a file or directory will just select it.",
                                           actionName,
                                           false,
                                           context.getPageContext() );
        confirmDialog.addCheckbox( "Don't show again", false );
        confirmDialog.setParent( navigator.getShell() );
        // On confirmation, PasteConfirmCallback stores the checkbox state under id and then runs
        // pasteAction.
        confirmDialog.open( new PasteConfirmCallback( this, id, confirmDialog, pasteAction ) );
      }
    }
  }

  /**
   * Called from the UI thread: the handler is created before runTask. The body then moves or
   * copies all sources into targetDirectory, with progress reported through the listener. It
   * returns a follow-up that updates the cut state, selects the result and refreshes. Only a
   * single source has a predicted target to select.
   */
  final void transferFiles( Set<Path> dirs,
                            Path targetDirectory,
                            boolean cut,
                            String actionName,
                            TaskContext navigator )
  {
    OperationHandler transferContext = context.createHandler( actionName, navigator );
    context.runTask( actionName, navigator, ( progress, monitor ) -> {
      TransferListener listener = new TransferListener( targetDirectory,
                                              fileOperations,
                                              progress,
                                              monitor,
                                              transferContext );
      Path sourceDir = ( Path )CollectionUtil.getSingle( dirs );
      // Example: a single source /a/x pasted into /b predicts the target /b/x; with several
      // sources the prediction is null and nothing is selected.
      Path sourcePath = sourceDir == null ? null : targetDirectory.resolve( sourceDir.getFileName() );
      Holder targetPath = new Holder( sourcePath );
      boolean ok;
      if( cut ) {
        ok = MoveAction.moveFiles( dirs,
                                  null,
                                  targetDirectory,
                                  listener,
                                  fileOperations,
                                  monitor,
                                  transferContext );
      } else {
        // When the target is the parent of a source, copying into the same directory can't reuse
        // the name. The predicted target is then looked up in the listener's target map after the
        // copy, and the actual name is used if it is there.
        if( isChildOfAny( targetDirectory, dirs ) ) {
          Map<Path, Path> pathMap = listener.getTargetMap();
          ok = FileCopier.copy( dirs,
                                                 null,
                                                 listener,
                                                 monitor,
                                                 transferContext );
          if( ok && targetPath.get() != null ) {
            Path mapped = pathMap.get( targetPath.get() );
            if( mapped != null ) {
              targetPath.set( mapped );
            }
          }
        } else {
          // A copy into any other directory keeps the names, so the predicted target stands.
          ok = FileCopier.copy( dirs,
                                                 null,
                                                 listener,
                                                 monitor,
                                                 transferContext );
        }
      }
      // The cut state is cleared only after a successful move; the panels are refreshed whatever
      // the outcome.
      return ctx -> {
        if( ok ) {
          if( cut ) {
            cutState.clear();
          }
          if( targetPath.get() != null ) {
            FileItem pageBinding = FileItem.forDirectory( targetDirectory );
            pageBinding.select( ( Path )targetPath.get() );
            navigator.navigateTo( pageBinding, true );
          }
        }
        fileOperations.refresh();
      };
    } );
  }

  /**
   * Compares only the direct parent, with Path.equals and no normalization, so nested or
   * differently spelled paths don't match.
   */
  private boolean isChildOfAny( Path expectedParent,
                                Set<Path> children )
  {
    for( Path child : children ) {
      if( expectedParent.equals( child.getParent() ) ) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns null as soon as one string fails to parse, so no partial set is produced. The
   * LinkedHashSet keeps the clipboard order and drops duplicate paths.
   */
  @Nullable
  private static Set toPathSet( String[] filePaths ) {
    Set result = new LinkedHashSet();
    for( String filePath : filePaths ) {
      Path path = PathUtil.parse( filePath );
      if( path == null ) {
        return null;
      }
      result.add( path );
    }
    return result;
  }

  private static String describeFiles( Set paths ) {
    Path singlePath = ( Path )CollectionUtil.getSingle( paths );
    // A single entry is named, with quotes, such as "\"report.txt\"". A single root path, which
    // has no file name, falls through to the counts.
    if( singlePath != null ) {
      Path fileName = singlePath.getFileName();
      if( fileName != null ) {
        return "\"" + fileName.toString() + "\"";
      }
    }
    // Entries are counted by checking the file system now. Anything that isn't a directory,
    // including paths that no longer exist, counts as a file. Example: two files and one directory
    // give "2 files and 1 directory"; one directory alone gives "1 directory".
    int filesCount = 0;
    int dirsCount = 0;
    Iterator<Path> iter = paths.iterator();
    while( iter.hasNext() ) {
      Path dir = iter.next();
      if( Files.isDirectory( dir ) ) {
        dirsCount++;
      } else {
        filesCount++;
      }
    }
    StringBuilder result = new StringBuilder();
    if( filesCount > 0 ) {
      result.append( filesCount );
      result.append( " file" );
      if( filesCount > 1 ) {
        result.append( "s" );
      }
    }
    if( dirsCount > 0 ) {
      if( result.length() > 0 ) {
        result.append( " and " );
      }
      result.append( dirsCount );
      result.append( dirsCount > 1 ? " directories" : " directory" );
    }
    return result.toString();
  }

}
