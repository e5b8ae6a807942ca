/*
 * Drives the internal-error report from start to finish. A failing RunnableAction must leave
 * exactly one bug file under the settings directory and open an "Internal Error" dialog whose
 * StyledText holds clickable email and file links. The static helpers send SWT events to the
 * middle of a link's text, then read or pick items of the context menu that a MenuDetect builds.
 * Settings written before start(), such as the email address and download URL, decide which
 * sentences and links the dialog shows.
 */
package nortania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class BugReportTest extends WindowFixture {
  /**
   * Whether xdg-open is on the path; it decides whether a file link offers Reveal in File Manager
   * and what a plain click on that link does.
   */
  static final boolean REVEALS = FileUtil.findExecutable( "xdg-open" ) != null;

  Settings settings() {
    // Each call builds a fresh Settings over the same directory, so values saved by the running
    // window are read back from disk.
    return new Settings( temp.resolve( "settings" ) );
  }

  static void fail() {
    new RunnableAction( () -> {
      throw new IllegalStateException( "boom" );
    } ).perform();
    // Flushes so that the error dialog opened by the failure exists before the caller looks it up.
    flush();
  }

  /**
   * Sends the event to the middle of the link with this text.
   */
  static Event linkEvent( StyledText label, String link, int type ) {
    // Offset of the link's middle character. For a 15-character link at offset 100 it is 100 +
    // 15/2 = 107; the +1 below keeps the point inside that glyph rather than on its edge.
    Point point = label.getLocationAtOffset( label.getText().indexOf( link ) + link.length() / 2 );
    Event event = new Event();
    event.button = 1;
    event.x = point.x + 1;
    event.y = point.y + 1;
    // SWT delivers MenuDetect coordinates in display space, unlike mouse events, so only this
    // event type is converted.
    if( type == SWT.MenuDetect ) {
      Point onScreen = label.toDisplay( event.x, event.y );
      event.x = onScreen.x;
      event.y = onScreen.y;
    }
    label.notifyListeners( type, event );
    flush();
    return event;
  }

  static List<String> linkMenu( StyledText label, String link ) {
    linkEvent( label, link, SWT.MenuDetect );
    // The menu is read after the MenuDetect has been flushed, so it is the one built for the link
    // under the point; only item texts are compared.
    return Arrays.stream( label.getMenu().getItems() ).map( MenuItem::getText ).toList();
  }

  static void choose( StyledText label, String item ) {
    // orElseThrow fails the test when the item is missing, instead of silently skipping the
    // selection.
    Arrays.stream( label.getMenu().getItems() ).filter( i -> i.getText().equals( item ) ).findFirst().orElseThrow()
      .notifyListeners( SWT.Selection, new Event() );
    flush();
  }

  @Test
  void errorOfACommandIsWrittenToABugFileAndReportedWithItsLinks() throws Exception {
    settings().put( BugReportDialog.EMAIL, "support@example.invalid" );
    start();
    fail();
    Shell report = dialog( "Internal Error" );
    List<Path> bugs;
    // The try-with-resources closes the directory stream that Files.list keeps open.
    try( Stream<Path> files = Files.list( temp.resolve( "settings/bugs" ) ) ) {
      bugs = files.toList();
    }
    assertEquals( 1, bugs.size() );
    assertTrue( Files.readString( bugs.get( 0 ) ).contains( "IllegalStateException: boom" ) );
    String path = bugs.get( 0 ).toString();
    StyledText label = find( report, StyledText.class ).get( 0 );
    assertEquals( "An internal error has occurred. Its details were written to the bug file " + path
                  + ". Please send this file to support@example.invalid.", label.getText() );

    assertEquals( List.of( "Open Email-Client", "Copy Email Address" ), linkMenu( label, "support@example" ) );
    choose( label, "Copy Email Address" );
    assertEquals( "support@example.invalid", Clipboards.getText() );

    assertEquals( REVEALS ? List.of( "Reveal in File Manager", "Copy File Path" ) : List.of( "Copy File Path" ), linkMenu( label, path ) );
    choose( label, "Copy File Path" );
    assertEquals( path, Clipboards.getText() );
    // The clipboard is reset so that the click below proves it copies the path itself, rather than
    // leaving the earlier copy in place.
    Clipboards.setText( "x" );
    if( !REVEALS ) {
      // without xdg-open, a click on the file link copies its path
      linkEvent( label, path, SWT.MouseUp );
      assertEquals( path, Clipboards.getText() );
    }
    // Without xdg-email, a click on the address opens an Email dialog that names the missing
    // command.
    if( FileUtil.findExecutable( "xdg-email" ) == null ) {
      linkEvent( label, "support@example", SWT.MouseUp );
      assertTrue( texts( dialog( "Email" ) ).contains( "xdg-email" ) );
    }
    press( report, "OK" );
    assertTrue( report.isDisposed() );
  }

  @Test
  void withoutAnAddressTheReportHasNoEmailLink() {
    start();
    fail();
    // With no address configured, the sentence asking to send the file, and its link, are left
    // out.
    assertFalse( find( dialog( "Internal Error" ), StyledText.class ).get( 0 ).getText().contains( "send" ) );
  }

  @Test
  void ratherOldVersionShowsTheOldVersionPageWhichKeepsTheUpdateCheckChoice() {
    settings().put( BugReportDialog.DOWNLOAD_URL, "https://downloads.example.invalid/" );
    // An old build value makes the dialog show the old-version page. It is cleared in finally so
    // later tests see a normal build.
    System.setProperty( "nortania.built", "2020-01-31" );
    try {
      start();
      fail();
      Shell page = dialog( "Internal Error" );
      assertTrue( find( page, StyledText.class ).get( 0 ).getText().contains( "This is a rather old version of nortania." ) );
      Button check = find( page, Button.class ).stream().filter( b -> b.getText().startsWith( "Check for new version" ) ).findFirst().orElseThrow();
      // The update-check box starts selected. Unchecking it and pressing OK saves false and keeps
      // the window open.
      assertTrue( check.getSelection() );
      check.setSelection( false );
      press( page, "OK" );
      assertFalse( settings().getBoolean( UpdateChecker.CHECK_ON_NEXT_START, false ) );
      assertEquals( 1, services.getWindows().size() );

      fail();
      // Exit after a second failure saves the box's initial selection, true, and closes every
      // window.
      press( dialog( "Internal Error" ), "Exit" );
      assertTrue( settings().getBoolean( UpdateChecker.CHECK_ON_NEXT_START, false ) );
      assertTrue( services.getWindows().isEmpty() );
    } finally {
      System.clearProperty( "nortania.built" );
    }
  }
}
