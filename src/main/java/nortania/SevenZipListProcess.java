/*
 * Runs "7z l -slt" and gathers each entry's "Name = value" lines into a map, which is handed to
 * onItem() when the entry ends. While gathering, it notes whether any entry is encrypted and
 * whether a path comes twice. Both flags are set only once run() has returned.
 */
package nortania;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * Lists an archive with 7z ("l -slt"), telling onItem() of each entry. The listing also tells
 * whether entries are encrypted, and whether a path comes twice, which extraction then has to
 * skip instead of asking.
 */
class SevenZipListProcess extends SevenZipProcess {
  /**
   * The fields of the entry being read; cleared after each entry.
   */
  private final Map<String, String> item = new HashMap<>();
  /**
   * Every path seen so far; used only to find paths that come twice.
   */
  private final Set<String> paths = new HashSet<>();
  /**
   * False until the dashes, so that the archive's own "Name = value" lines before them are not
   * taken as an entry.
   */
  private boolean inItems;
  private boolean encrypted;
  private boolean duplicates;

  SevenZipListProcess( String exePath, Executor executor ) {
    super( exePath, "l", executor );
    addArgument( "-slt" );
  }

  @Override
  void run() throws SevenZipException {
    // The last entry may not end with an empty line, so it is closed here.
    super.run();
    endItem();
  }

  /**
   * The entries follow a line of dashes, each as lines "Name = value", ending with an empty line.
   */
  @Override
  protected void onLine( String line ) {
    // For "Size = 1024" the separator is at 4, which gives the field "Size" and the value "1024";
    // a line that starts with " = " is ignored.
    int separator = line.indexOf( " = " );
    if( line.equals( "----------" ) ) {
      inItems = true;
    }
    else if( line.isEmpty() ) {
      endItem();
    }
    else if( inItems && separator > 0 ) {
      item.put( line.substring( 0, separator ), line.substring( separator + 3 ) );
    }
  }

  private void endItem() {
    String path = item.get( "Path" );
    // Empty lines that close nothing, or blocks without a Path, are dropped.
    if( path != null ) {
      encrypted |= "+".equals( item.get( "Encrypted" ) );
      // A path that is already in the set makes add return false, which marks duplicates.
      duplicates |= !paths.add( path );
      // An entry counts as a folder when 7z marks it with "+" or when its attributes start with
      // "D".
      onItem( RelativePath.parseLenient( path ), "+".equals( item.get( "Folder" ) ) || item.getOrDefault( "Attributes", "" ).startsWith( "D" ),
              toLong( item.get( "Size" ) ), toLong( item.get( "Packed Size" ) ), item.getOrDefault( "Modified", "" ) );
    }
    item.clear();
  }

  private static long toLong( String value ) {
    // A missing or blank size counts as 0.
    return value == null || value.isBlank() ? 0 : Long.parseLong( value.trim() );
  }

  /**
   * An entry: its path, whether it is a folder, its size and packed size, and its local
   * modification time as 7z shows it, such as "2024-05-01 12:30:00.1234567".
   */
  protected void onItem( RelativePath path, boolean folder, long size, long packSize, String modified ) {
  }

  boolean isEncrypted() {
    return encrypted;
  }

  boolean requiresSkipMode() {
    return duplicates;
  }
}
