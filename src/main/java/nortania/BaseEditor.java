/*
 * Builds and runs an SWT dialog shell: open() makes the shell, header, button bar and content,
 * runs a first validation, sizes and places the shell, and then returns without waiting. An
 * EditorRegistry does the validation and reports the current error to validationChanged(), which
 * enables OK and swaps the description text. Buttons are BaseTasks: each SWT button follows its
 * task's enabled state through a listener, and a press runs the task by its index. Every way of
 * closing other than OK goes through cancelPressed(), and okPressed() runs commit(), close() and
 * the OK action in that order.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A dialog: a header with a bold line and a description (replaced by the validation message while
 * an editor's value is invalid), the content that createControl() makes, and OK/Cancel. open()
 * does not block; OK commits the values, closes and runs the OK action.
 */
public abstract class BaseEditor {
  private final String header;
  private final String description;
  private final PageContext pageContext;
  /**
   * Always true with the header constructor; only the other constructor can make a modeless
   * dialog.
   */
  private final boolean modal;
  /**
   * Reports each check's result to validationChanged(), with null when all values are valid.
   */
  private final EditorRegistry validator = new EditorRegistry( this::validationChanged );
  private final BaseTask okAction = new BaseTask( "OK" ) {
    @Override
    protected void run() {
      okPressed();
    }
  };
  /**
   * The button that closes the dialog without OK (Cancel); it runs cancelPressed().
   */
  protected final BaseTask closeAction = new BaseTask( "Cancel" ) {
    @Override
    protected void run() {
      cancelPressed();
    }
  };
  /**
   * Ends the program: closes every window.
   */
  protected final BaseTask exitAction = new BaseTask( "Exit" ) {
    @Override
    protected void run() {
      // Closes only shells without a parent; a dialog's shell has one, so it goes with its window.
      for( Shell window : Display.getCurrent().getShells() ) {
        if( !window.isDisposed() && window.getParent() == null ) {
          window.close();
        }
      }
    }
  };
  /**
   * The tasks of the added buttons; a task's index here is the id that buttonPressed() receives.
   */
  private final List<BaseTask> buttons = new ArrayList<>();
  private String title;
  private String cancelText = "Cancel";
  private Image icon;
  private Control parentControl;
  private Shell shell;
  private Label descriptionLabel;
  private Button okButton;
  private BaseTask onOk;
  private boolean cancelIsDefault;
  /**
   * Set after open()'s first check, so validationChanged() shows errors only from then on.
   */
  private boolean checked;
  private String settingsKey;
  /**
   * Null unless setDialogSettings() ran before open(); the width is not kept then.
   */
  protected Settings settings;
  /**
   * For editors whose changes should check the dialog again.
   */
  protected final Runnable changeListener = () -> validator.check();
  private BaseTask onClose;

  /**
   * The dialog is always modal, and its title starts as the header text.
   */
  protected BaseEditor( int flags, String settingsKey, String header, String description, PageContext pageContext ) {
    this.header = header;
    this.description = description;
    this.pageContext = pageContext;
    this.title = header != null ? header : "";
    this.modal = true;
  }

  /**
   * A dialog without header; a modal one blocks the other windows while it is open.
   */
  protected BaseEditor( int flags, String settingsKey, boolean modal, PageContext pageContext ) {
    this.header = null;
    this.description = null;
    this.pageContext = pageContext;
    this.title = "";
    this.modal = modal;
  }

  @NotNull
  protected abstract Control createControl( @NotNull Composite parent );

  /**
   * Takes the values of the editors when OK is pressed, before the dialog closes.
   */
  protected void commit() {
  }

  public void setTitle( String title ) {
    this.title = title;
  }

  public String getTitle() {
    return title;
  }

  public PageContext getPageContext() {
    return pageContext;
  }

  /**
   * Makes Cancel the button that Enter presses.
   */
  protected void setCancelDefault( boolean cancelIsDefault ) {
    this.cancelIsDefault = cancelIsDefault;
  }

  /**
   * The dialog keeps its width in the settings under the key.
   */
  public void setDialogSettings( String key, Settings settings ) {
    // Example: the key "find" keeps the width under "find.width".
    settingsKey = key + ".width";
    this.settings = settings;
  }

  public BaseTask getOkAction() {
    return okAction;
  }

  /**
   * The cancel button's text, or null for a dialog with OK alone.
   */
  protected void setCancelText( @Nullable String cancelText ) {
    this.cancelText = cancelText;
    if( cancelText != null ) {
      // With null, the button keeps its earlier text and createButtons() adds no Cancel button.
      closeAction.setText( cancelText );
    }
  }

  protected void setIcon( Image icon ) {
    this.icon = icon;
  }

  public EditorRegistry getValidator() {
    return validator;
  }

  /**
   * The control that the dialog is placed over.
   */
  public void setParent( Control control ) {
    parentControl = control;
  }

  public Shell getShell() {
    return shell;
  }

  /**
   * Opens the dialog and returns at once; okAction runs after OK.
   */
  public void open( @Nullable BaseTask okAction ) {
    open( okAction, null );
  }

  /**
   * Opens the dialog and returns at once; okAction runs after OK, closeAction after the dialog is
   * closed without it.
   */
  public void open( @Nullable BaseTask okAction, @Nullable BaseTask closeAction ) {
    onOk = okAction;
    onClose = closeAction;
    // The page's shell owns it, so the dialog stays above that window and is disposed with it.
    shell = new Shell( pageContext.getShell(), SWT.DIALOG_TRIM | SWT.RESIZE | ( modal ? SWT.APPLICATION_MODAL : SWT.MODELESS ) );
    shell.setText( title );
    shell.setLayout( new GridLayout( 1, false ) );
    // doit = false stops SWT's own closing, so the close button goes through cancelPressed(),
    // which disposes the shell and runs the close action.
    shell.addListener( SWT.Close, event -> {
      event.doit = false;
      cancelPressed();
    } );
    if( header != null || description != null ) {
      createHeader( shell );
    }
    // The bar is made before the content, so fillOptions() runs before createControl();
    // moveAbove() below then puts the content above the bar.
    Composite bar = new Composite( shell, SWT.NONE );
    bar.setLayoutData( new GridData( SWT.END, SWT.BOTTOM, true, false ) );
    // Starts with zero columns; each addButton() and addIcon() adds one, so these controls sit in
    // one row.
    bar.setLayout( new GridLayout( 0, true ) );
    fillOptions( new OptionsGroup( bar ) );
    Control content = createControl( shell );
    content.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, true ) );
    content.moveAbove( bar );
    createButtons( bar );
    // The first check runs while checked is false, so it can disable OK but leaves the description
    // as it is.
    validator.check();
    checked = true;
    shell.pack();
    Point size = shell.getSize();
    // The width is the larger of the packed width and the saved one, 450 by default, and the
    // height stays packed. Example: a packed width of 380 with nothing saved gives 450.
    shell.setSize( Math.max( size.x, settings != null ? settings.getInt( settingsKey, 450 ) : 450 ), size.y );
    if( settings != null ) {
      // Saved on dispose, whichever way the dialog closed.
      shell.addListener( SWT.Dispose, e -> settings.putInt( settingsKey, shell.getSize().x ) );
    }
    Control over = parentControl != null ? parentControl : pageContext.getShell();
    // The control's bounds are relative to its parent, so they are mapped to display coordinates
    // first.
    Rectangle bounds = over.getDisplay().map( over.getParent(), null, over.getBounds() );
    // Centered across and a third of the way down, never starting left of or above the control.
    // Example: a 1000x600 control at (0,0) and a 450x300 dialog give (275, 100).
    shell.setLocation( bounds.x + Math.max( 0, ( bounds.width - shell.getSize().x ) / 2 ),
                       bounds.y + Math.max( 0, ( bounds.height - shell.getSize().y ) / 3 ) );
    shell.open();
    focusFirstEmpty();
  }

  /**
   * Puts the focus where the user goes on typing once the dialog is open.
   */
  protected void focusFirstEmpty() {
  }

  public void close() {
    // Does nothing before open() or once disposed, so calling it again has no effect.
    if( shell != null && !shell.isDisposed() ) {
      shell.dispose();
    }
  }

  /**
   * Closes the dialog without OK: the Cancel button, Escape and the window's close button.
   */
  protected void cancelPressed() {
    close();
    if( onClose != null ) {
      onClose.perform();
    }
  }

  /**
   * Runs the task of the button with this id, the buttons counted from 0 in the order added.
   */
  protected void buttonPressed( int buttonId ) {
    // An id outside the list throws IndexOutOfBoundsException.
    buttons.get( buttonId ).perform();
  }

  protected void okPressed() {
    // A failed check leaves the dialog open, and commit() must come before close() so the editors
    // still exist when their values are taken.
    if( !validator.check() ) {
      return;
    }
    commit();
    close();
    if( onOk != null ) {
      onOk.perform();
    }
  }

  private void createHeader( Composite parent ) {
    Composite area = new Composite( parent, SWT.NONE );
    area.setLayoutData( new GridData( SWT.FILL, SWT.TOP, true, false ) );
    area.setLayout( new GridLayout( 2, false ) );
    Label headerLabel = new Label( area, SWT.WRAP );
    headerLabel.setText( header != null ? header : "" );
    FontData fontData = headerLabel.getFont().getFontData()[0];
    // A new Font holds an OS resource, so it is disposed together with the label.
    Font bold = new Font( headerLabel.getDisplay(), fontData.getName(), fontData.getHeight(), SWT.BOLD );
    headerLabel.setFont( bold );
    headerLabel.addDisposeListener( e -> bold.dispose() );
    headerLabel.setLayoutData( new GridData( SWT.FILL, SWT.TOP, true, false ) );
    Label iconLabel = new Label( area, SWT.NONE );
    iconLabel.setImage( icon );
    // Spans the header row and the description row, at the right.
    iconLabel.setLayoutData( new GridData( SWT.END, SWT.TOP, false, false, 1, 2 ) );
    descriptionLabel = new Label( area, SWT.WRAP );
    GridData descriptionData = new GridData( SWT.FILL, SWT.TOP, true, false );
    // Long descriptions and error messages wrap at 420 pixels instead of widening the dialog.
    descriptionData.widthHint = 420;
    descriptionLabel.setLayoutData( descriptionData );
    descriptionLabel.setText( description != null ? description : "" );
    new Label( parent, SWT.SEPARATOR | SWT.HORIZONTAL ).setLayoutData( new GridData( SWT.FILL, SWT.TOP, true, false ) );
  }

  private void createButtons( Composite bar ) {
    // The order decides where the buttons sit: the extra buttons, then OK, then Cancel, all after
    // the options.
    addButtons( bar );
    okButton = addButton( bar, okAction );
    // OK is Enter's button unless setCancelDefault(true) moves that to Cancel below.
    shell.setDefaultButton( okButton );
    // OK's task may change its title and enabled state later; the listener keeps the button in
    // step and skips it once it is disposed.
    okAction.addListener( () -> {
      if( !okButton.isDisposed() ) {
        okButton.setText( okAction.getTitle() );
        okButton.setEnabled( okAction.isEnabled() );
      }
    } );
    if( cancelText != null ) {
      Button cancel = addButton( bar, closeAction );
      if( cancelIsDefault ) {
        shell.setDefaultButton( cancel );
      }
    }
  }

  /**
   * Adds options at the start of the button bar; called before createControl().
   */
  protected void fillOptions( OptionsGroup group ) {
  }

  /**
   * Adds buttons before the OK button; each runs its task, or opens the menu of a MenuProvider
   * task below it.
   */
  protected void addButtons( Composite bar ) {
  }

  protected Button addButton( Composite bar, BaseTask task ) {
    Button button = new Button( bar, SWT.PUSH );
    button.setText( task.getTitle() );
    button.setEnabled( task.isEnabled() );
    task.addListener( () -> {
      if( !button.isDisposed() ) {
        button.setEnabled( task.isEnabled() );
      }
    } );
    int id = buttons.size();
    buttons.add( task );
    button.addListener( SWT.Selection, e -> {
      // A menu task gets a fresh menu on each press, with the old one disposed, shown below the
      // button's lower left corner.
      if( task instanceof MenuProvider provider ) {
        if( button.getMenu() != null ) {
          button.getMenu().dispose();
        }
        button.setMenu( new Menu( button ) );
        provider.fillMenu( new MenuSink( button.getMenu() ) );
        button.getMenu().setLocation( button.toDisplay( 0, button.getSize().y ) );
        button.getMenu().setVisible( true );
      }
      else {
        buttonPressed( id );
      }
    } );
    GridData data = new GridData( SWT.FILL, SWT.CENTER, false, false );
    // At least 90 pixels wide, so short labels such as OK line up with the others.
    data.widthHint = Math.max( 90, button.computeSize( SWT.DEFAULT, SWT.DEFAULT ).x );
    button.setLayoutData( data );
    ( (GridLayout)bar.getLayout() ).numColumns++;
    return button;
  }

  /**
   * An icon with a tooltip in the button bar.
   */
  protected Label addIcon( Composite bar, Image image ) {
    Label label = new Label( bar, SWT.NONE );
    label.setImage( image );
    ( (GridLayout)bar.getLayout() ).numColumns++;
    return label;
  }

  /**
   * Enables the buttons that need valid values.
   */
  protected void setButtonsEnabled( boolean enabled ) {
    okAction.setEnabled( enabled );
  }

  private void validationChanged( String error ) {
    // A null error means valid; the description label is null for a dialog without a header.
    setButtonsEnabled( error == null );
    if( descriptionLabel != null && !descriptionLabel.isDisposed() ) {
      // The first check only disables OK; its message waits for the user's first change.
      descriptionLabel.setText( checked && error != null && !error.isEmpty() ? error : description != null ? description : "" );
    }
  }
}
