/*
 * Fills the completion list of a directory text field and acts on the entry the user picks. Input
 * is split at the last separator, either the platform separator or '/'. The part before it must be
 * an absolute, existing directory, and the part after it is a case-insensitive name prefix. The
 * candidates are that directory's subdirectories whose names start with the prefix. An exact
 * directory match is placed first, and if it has no matching siblings its own children are listed
 * instead. Empty input offers the drive roots. Picking a directory entry navigates there, while
 * picking a path entry copies its text into the field.
 */
package nortania;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class DirectoryCompleter extends CompletionProvider {

  /**
   * The navigator that a chosen DirectoryItem is opened in, through the Runnable returned by
   * selectCompletion.
   */
  private final TaskContext navigator;

  public DirectoryCompleter( TaskContext navigator,
                             Holder inputPath )
  {
    super(  "Any Directory", inputPath );
    this.navigator = navigator;
  }

  @Override
  protected void fillCompletions( String inputPath, CompletionTarget completions ) {
    // Taking the maximum of the two indexes accepts both the platform separator and '/', so
    // "C:/Users" also splits on Windows.
    int separatorIndex = Math.max( inputPath.lastIndexOf( File.separatorChar ),
                                   inputPath.lastIndexOf( '/' ) );
    // With no separator, only empty input gets completions (the drive list); partial text such as
    // "ab" clears the list.
    if( separatorIndex < 0 ) {
      if( inputPath.isEmpty() ) {
        List roots = ( List )CollectionUtil.map( DriveList.list(),
                                                 ( Function<Drive, Object> )drive -> new DriveTextItem( drive ),
                                                 new ArrayList() );
        completions.setCompletions( roots, null );
      } else {
        completions.clearCompletions();
      }
    } else {
      // The prefix keeps its trailing separator. For example, "/home/us" gives the directory
      // "/home/" and the match string "us".
      Path directoryPath = PathUtil.parse( inputPath.substring( 0, separatorIndex + 1 ) );
      if( directoryPath != null && directoryPath.isAbsolute() && Files.isDirectory( directoryPath ) ) {
        String matchingString = inputPath.substring( separatorIndex + 1 ).toLowerCase( Locale.ROOT );
        List<CompletionItem> result = new ArrayList<>();
        // The whole input parsed as a path, such as "/home/user". It is passed as the filter so
        // that it doesn't appear twice: once as the DirectoryItem at the top and once among the
        // prefix matches.
        Path dirExactMatch = PathUtil.parse( inputPath );
        List subdirs = listMatchingDirs( directoryPath, matchingString, dirExactMatch );
        if( dirExactMatch != null && Files.isDirectory( dirExactMatch ) ) {
          result.add( new DirectoryItem( dirExactMatch ) );
          // Example: the input "/home/user" names an existing directory, and no sibling starts
          // with "user". The result is then the DirectoryItem for /home/user, followed by its
          // children with an empty prefix, so that all of them match.
          if( subdirs.isEmpty() ) {
            // list subdirs of the auto-discovered directory
            subdirs = listMatchingDirs( dirExactMatch, "", null );
          }
        }
        result.addAll( subdirs );
        completions.setCompletions( result, null );
      } else {
        completions.clearCompletions();
      }
    }
  }

  @Override
  @Nullable
  protected Runnable selectCompletion( Object item, TextFieldEditor editor ) {
    // Only a DirectoryItem produces a follow-up action. A PathTextItem rewrites the field, puts
    // the caret at the end and returns null, and so does any other item type.
    Runnable runnable = null;
    if( item instanceof DirectoryItem ) {
      DirectoryItem directoryItem = ( DirectoryItem )item;
      runnable = () -> navigator.navigateTo( directoryItem.path );
    } else if( item instanceof PathTextItem ) {
      PathTextItem pathItem = ( PathTextItem )item;
      if( pathItem.pathText != null ) {
        editor.getControl().setText( pathItem.pathText );
        editor.getControl().setSelection( pathItem.pathText.length() );
      }
    }
    return runnable;
  }

  @NotNull
  private List listMatchingDirs( Path parent,
                                       String matchingString,
                                       @Nullable Path filter )
  {
    List result;
    try {
      result = FileUtil.listChildren( parent );
    } catch( IOException e ) {
      return List.of();
    }
    result.remove( filter );
    filterByPrefix( matchingString, result );
    List subdirItems = ( List )CollectionUtil.map( result,
                                                   ( Function<Path, DirectoryEntryItem> )path -> new DirectoryEntryItem( path ),
                                                   new ArrayList() );
    // Entries are first split by their hidden flag, in the negated order of CompareUtil's boolean
    // comparison, and then ordered by file name within each group.
    subdirItems.sort( ( Comparator<DirectoryEntryItem> )( a, b ) -> {
      return a.hidden != b.hidden
        ? -CompareUtil.compare( a.hidden, b.hidden )
        : CompareUtil.compare( a.fileName, b.fileName );
    } );
    return subdirItems;
  }

  private void filterByPrefix( String prefix,
                               Collection dirs )
  {
    // Drops every entry that isn't a directory as well as every directory whose name fails the
    // prefix test; the list is changed in place.
    dirs.removeIf( ( Predicate<Path> )dir -> !Files.isDirectory( dir ) || !matchesPrefix( dir, prefix ) );
  }

  private boolean matchesPrefix( Path entry, String prefix ) {
    // An empty prefix matches everything. Otherwise the name is lowercased with Locale.ROOT and
    // compared against a prefix that the caller has already lowercased, so the match ignores case.
    return prefix.length() > 0
      ? PathUtil.getName( entry ).toLowerCase( Locale.ROOT ).startsWith( prefix )
      : true;
  }

}
