/*
 * Base for the window tests: it gives each test a temporary directory with left and right folders
 * and points the program's settings there. A test then calls start() to open the real window on
 * the two folders. Its helpers act as a user would: they set the cursor or marks in the active
 * panel, choose menu entries, fill and press dialog widgets, and fire key events. Every action
 * ends with flush(), which runs the queued UI events. Work that finishes in the background is met
 * with waitFor(), dialog(), message(), answer() or idle(), each of which keeps dispatching events
 * for up to ten seconds. After each test every window and shell is disposed.
 */
package nortania;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the real program on temporary directories and drives its window as a user does.
 */
abstract class WindowFixture {
  /**
   * JUnit makes a new directory for each test, so files never carry over between tests.
   */
  @TempDir
  Path temp;
  Path left;
  Path right;
  AppServices services;
  Context window;

  @BeforeEach
  void startWindow() throws Exception {
    left = Files.createDirectories( temp.resolve( "left" ) );
    right = Files.createDirectories( temp.resolve( "right" ) );
    // Set before start(), so each test reads and writes its own settings file under temp.
    System.setProperty( "nortania.settings", temp.resolve( "settings" ).toString() );
    // Makes sure the default display exists on the test thread before any widget is created.
    Display.getDefault();
  }

  void start() {
    services = Main.start( left.toString(), right.toString() );
    // The tests drive only the first window the program opens.
    window = services.getWindows().get( 0 );
    flush();
  }

  @AfterEach
  void closeWindows() {
    // services stays null in tests that never call start(); the window list is copied because
    // disposing a window may change it.
    if( services != null ) {
      for( Context context : new ArrayList<>( services.getWindows() ) ) {
        context.getShell().dispose();
      }
    }
    // Also disposes shells that tests built on their own, outside any program window.
    for( Shell shell : Display.getDefault().getShells() ) {
      shell.dispose();
    }
  }

  FilePanel panel() {
    return window.getSelection().getPage();
  }

  List<String> names() {
    return panel().getTree().getEntries().stream().map( FileEntry::getName ).toList();
  }

  List<String> marked() {
    return panel().getTree().getMarked().stream().map( FileEntry::getName ).toList();
  }

  void cursorTo( String name ) {
    FileTree tree = panel().getTree();
    // Fails with NoSuchElementException when no listed entry has this name.
    tree.setCursor( tree.getEntries().stream().filter( e -> e.getName().equals( name ) ).findFirst().orElseThrow() );
  }

  void mark( String... names ) {
    List<String> wanted = List.of( names );
    // Replaces the selection with the listed entries that match; names not in the listing are
    // ignored.
    panel().getTree().setSelection( new java.util.HashSet<>( panel().getTree().getEntries().stream().filter( e -> wanted.contains( e.getName() ) ).toList() ) );
  }

  /**
   * Chooses the menu entry with this label, as a click does.
   */
  void menu( String menuName, String label ) {
    MenuItem item = menuItem( menuName, label );
    if( !item.isEnabled() ) {
      throw new AssertionError( label + " is disabled" );
    }
    if( ( item.getStyle() & ( SWT.RADIO | SWT.CHECK ) ) != 0 ) {
      // A check item flips, while a radio item always becomes selected: a selected check item
      // turns off, a selected radio item stays on.
      item.setSelection( !item.getSelection() || ( item.getStyle() & SWT.RADIO ) != 0 );
    }
    item.notifyListeners( SWT.Selection, new Event() );
    flush();
  }

  MenuItem menuItem( String menuName, String label ) {
    for( MenuItem cascade : window.getShell().getMenuBar().getItems() ) {
      // Menu titles are compared without their mnemonic ampersands, item labels exactly.
      if( cascade.getText().replace( "&", "" ).equals( menuName ) ) {
        for( MenuItem item : cascade.getMenu().getItems() ) {
          if( label.equals( item.getText() ) ) {
            return item;
          }
        }
      }
    }
    throw new AssertionError( "no menu entry " + menuName + " > " + label );
  }

  /**
   * Unlike ViewerTest's key(), the event keeps doit at its default.
   */
  static void key( Control control, int keyCode, int stateMask ) {
    Event event = new Event();
    event.keyCode = keyCode;
    event.stateMask = stateMask;
    control.notifyListeners( SWT.KeyDown, event );
    flush();
  }

  static void flush() {
    Display display = Display.getDefault();
    // Dispatches until the queue is empty; it does not wait for background threads.
    while( display.readAndDispatch() ) {
      // run what is queued
    }
  }

  static void waitFor( BooleanSupplier condition ) {
    // Ten seconds from now; the loop keeps dispatching UI events so work posted from background
    // threads can run and change the condition.
    long end = System.currentTimeMillis() + 10000;
    Display display = Display.getDefault();
    while( !condition.getAsBoolean() ) {
      if( System.currentTimeMillis() > end ) {
        throw new AssertionError( "timed out" );
      }
      // Sleeps 10 ms only when no event was waiting, so a busy queue is drained at full speed.
      if( !display.readAndDispatch() ) {
        try {
          Thread.sleep( 10 );
        } catch( InterruptedException e ) {
          throw new AssertionError( e );
        }
      }
    }
  }

  /**
   * Waits until no background work runs, then runs what it left for the UI.
   */
  void idle() {
    // Assumes the program's executor is a ThreadPoolExecutor; no running task and an empty queue
    // mean the background work is done.
    ThreadPoolExecutor executor = (ThreadPoolExecutor)services.getExecutor();
    waitFor( () -> executor.getActiveCount() == 0 && executor.getQueue().isEmpty() );
    // The last task may have queued UI updates, which flush() runs before the caller checks
    // anything.
    flush();
  }

  /**
   * Waits for the dialog with this title.
   */
  Shell dialog( String title ) {
    Shell[] found = new Shell[1];
    waitFor( () -> {
      // Only shells owned by the main window are searched, and only visible ones that are not
      // disposed.
      for( Shell shell : window.getShell().getShells() ) {
        if( !shell.isDisposed() && shell.isVisible() && title.equals( shell.getText() ) ) {
          found[0] = shell;
          return true;
        }
      }
      return false;
    } );
    // Never null: waitFor throws on timeout before the lambda finds nothing.
    return found[0];
  }

  /**
   * Waits for the message or dialog that shows this text.
   */
  Shell message( String text ) {
    Shell[] found = new Shell[1];
    waitFor( () -> {
      for( Shell shell : window.getShell().getShells() ) {
        if( !shell.isDisposed() && shell.isVisible() && texts( shell ).contains( text ) ) {
          found[0] = shell;
          return true;
        }
      }
      return false;
    } );
    return found[0];
  }

  /**
   * Waits for the question with this button, such as one asked by background work, and presses it.
   */
  void answer( String text ) {
    Shell[] found = new Shell[1];
    waitFor( () -> {
      for( Shell shell : window.getShell().getShells() ) {
        // Any visible shell with a button labelled exactly this text is taken, whatever its title.
        if( !shell.isDisposed() && shell.isVisible() && find( shell, Button.class ).stream().anyMatch( b -> b.getText().equals( text ) ) ) {
          found[0] = shell;
          return true;
        }
      }
      return false;
    } );
    press( found[0], text );
  }

  /**
   * Depth-first in child order, so an index such as get(0) names the first matching widget in the
   * tree.
   */
  static <T extends Control> List<T> find( Composite parent, Class<T> type ) {
    List<T> result = new ArrayList<>();
    for( Control child : parent.getChildren() ) {
      if( type.isInstance( child ) ) {
        result.add( type.cast( child ) );
      }
      if( child instanceof Composite composite ) {
        result.addAll( find( composite, type ) );
      }
    }
    return result;
  }

  static String texts( Shell shell ) {
    // The label texts joined with line breaks, so contains() can match text inside any one label.
    return String.join( "\n", find( shell, Label.class ).stream().map( Label::getText ).toList() );
  }

  static void type( Shell shell, String text ) {
    // Only the first text field of the shell is typed into.
    find( shell, Text.class ).get( 0 ).setText( text );
    flush();
  }

  static Button button( Composite parent, String text ) {
    // The first button labelled exactly this text; none throws NoSuchElementException.
    return find( parent, Button.class ).stream().filter( b -> b.getText().equals( text ) ).findFirst().orElseThrow();
  }

  static void press( Composite parent, String text ) {
    Button found = button( parent, text );
    // Firing the listeners directly would not check whether the button is enabled, so that is
    // checked first.
    if( !found.isEnabled() ) {
      throw new AssertionError( text + " is disabled" );
    }
    found.notifyListeners( SWT.Selection, new Event() );
    flush();
  }

}
