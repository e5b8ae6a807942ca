/*
 * A menu command. The window calls perform(), which runs the subclass's run() only while the task
 * is enabled and sends escaping errors to one handler shared by all tasks. Changes to title,
 * enabled and checked notify the listeners added with addListener, so menu entries can refresh.
 * Tooltip, icon, checkable, radio and visible are plain fields, read by whatever builds the entry.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.graphics.Image;

/**
 * A command with a title and enabled/checked state. The window shows it as a menu entry and calls
 * perform(); subclasses do their work in run().
 */
public abstract class BaseTask {
  /**
   * Static, so one handler serves every task; while it is null, errors are rethrown to the caller
   * of perform().
   */
  private static Consumer<Throwable> errorHandler;
  private final List<Runnable> listeners = new ArrayList<>();
  private String title;
  private String tooltip;
  private Image icon;
  private boolean enabled = true;
  private boolean checkable;
  private boolean radio;
  private boolean checked;
  private boolean visible = true;

  protected BaseTask() {
  }

  protected BaseTask( String title ) {
    this.title = title;
  }

  protected abstract void run();

  /**
   * Runs the command if it is enabled; an error that escapes it goes to the error handler, where
   * one is set.
   */
  public final void perform() {
    if( enabled ) {
      try {
        run();
      } catch( RuntimeException | Error e ) {
        // Only unchecked throwables can leave run(); with no handler, the original exception
        // propagates unchanged.
        if( errorHandler == null ) {
          throw e;
        }
        errorHandler.accept( e );
      }
    }
  }

  /**
   * Sets what is done with an error that escapes a command: the application reports it.
   */
  static void setErrorHandler( Consumer<Throwable> handler ) {
    errorHandler = handler;
  }

  /**
   * Called by the window's Selection on each change; commands bound to a context update here.
   */
  public void contextChanged() {
  }

  public void addListener( Runnable listener ) {
    listeners.add( listener );
  }

  protected void fireChanged() {
    // Iterates over a copy, so a listener that adds another listener while being notified causes
    // no ConcurrentModificationException.
    for( Runnable listener : new ArrayList<>( listeners ) ) {
      listener.run();
    }
  }

  public String getTitle() {
    return title;
  }

  public void setTitle( String title ) {
    this.title = title;
    // Fires even when the title is unchanged, unlike setEnabled and setChecked.
    fireChanged();
  }

  public void setText( String text ) {
    setTitle( text );
  }

  public String getTooltip() {
    return tooltip;
  }

  public void setTooltip( String tooltip ) {
    this.tooltip = tooltip;
  }

  public Image getIcon() {
    return icon;
  }

  public void setIcon( Image icon ) {
    this.icon = icon;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled( boolean enabled ) {
    // Notifies only on a real change, so setting the same value twice fires once.
    if( this.enabled != enabled ) {
      this.enabled = enabled;
      fireChanged();
    }
  }

  public boolean isCheckable() {
    return checkable;
  }

  public void setCheckable( boolean checkable ) {
    this.checkable = checkable;
  }

  public boolean isRadio() {
    return radio;
  }

  public void setRadio( boolean radio ) {
    this.radio = radio;
  }

  public void setVisible( boolean visible ) {
    this.visible = visible;
  }

  public boolean isChecked() {
    return checked;
  }

  public void setChecked( boolean checked ) {
    if( this.checked != checked ) {
      this.checked = checked;
      fireChanged();
    }
  }
}
