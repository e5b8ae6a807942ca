package nortania;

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
import org.eclipse.swt.widgets.Label;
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
  private final EditorRegistry validator = new EditorRegistry( this::validationChanged );
  private final BaseTask okAction = new BaseTask( "OK" ) {
    @Override
    protected void run() {
      okPressed();
    }
  };
  private String title;
  private String cancelText = "Cancel";
  private Image icon;
  private Control parentControl;
  private Shell shell;
  private Label descriptionLabel;
  private Button okButton;
  private BaseTask onOk;
  private boolean cancelIsDefault;
  private boolean checked;
  private String settingsKey;
  protected Settings settings;
  /**
   * For editors whose changes should check the dialog again.
   */
  protected final Runnable changeListener = () -> validator.check();

  protected BaseEditor( int flags, String settingsKey, String header, String description, PageContext pageContext ) {
    this.header = header;
    this.description = description;
    this.pageContext = pageContext;
    this.title = header;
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

  protected PageContext getParentContext() {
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
    onOk = okAction;
    shell = new Shell( pageContext.getShell(), SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL );
    shell.setText( title );
    shell.setLayout( new GridLayout( 1, false ) );
    createHeader( shell );
    Composite bar = new Composite( shell, SWT.NONE );
    bar.setLayoutData( new GridData( SWT.END, SWT.BOTTOM, true, false ) );
    bar.setLayout( new GridLayout( 0, true ) );
    fillOptions( new OptionsGroup( bar ) );
    Control content = createControl( shell );
    content.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, true ) );
    content.moveAbove( bar );
    createButtons( bar );
    validator.check();
    checked = true;
    shell.pack();
    Point size = shell.getSize();
    shell.setSize( Math.max( size.x, settings != null ? settings.getInt( settingsKey, 450 ) : 450 ), size.y );
    if( settings != null ) {
      shell.addListener( SWT.Dispose, e -> settings.putInt( settingsKey, shell.getSize().x ) );
    }
    Control over = parentControl != null ? parentControl : pageContext.getShell();
    Rectangle bounds = over.getDisplay().map( over.getParent(), null, over.getBounds() );
    shell.setLocation( bounds.x + Math.max( 0, ( bounds.width - shell.getSize().x ) / 2 ),
                       bounds.y + Math.max( 0, ( bounds.height - shell.getSize().y ) / 3 ) );
    shell.open();
  }

  public void close() {
    if( shell != null && !shell.isDisposed() ) {
      shell.dispose();
    }
  }

  protected void okPressed() {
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
    FontData data = headerLabel.getFont().getFontData()[0];
    Font bold = new Font( headerLabel.getDisplay(), data.getName(), data.getHeight(), SWT.BOLD );
    headerLabel.setFont( bold );
    headerLabel.addDisposeListener( e -> bold.dispose() );
    headerLabel.setLayoutData( new GridData( SWT.FILL, SWT.TOP, true, false ) );
    Label iconLabel = new Label( area, SWT.NONE );
    iconLabel.setImage( icon );
    iconLabel.setLayoutData( new GridData( SWT.END, SWT.TOP, false, false, 1, 2 ) );
    descriptionLabel = new Label( area, SWT.WRAP );
    GridData data2 = new GridData( SWT.FILL, SWT.TOP, true, false );
    data2.widthHint = 420;
    descriptionLabel.setLayoutData( data2 );
    descriptionLabel.setText( description != null ? description : "" );
    new Label( parent, SWT.SEPARATOR | SWT.HORIZONTAL ).setLayoutData( new GridData( SWT.FILL, SWT.TOP, true, false ) );
  }

  private void createButtons( Composite bar ) {
    addButtons( bar );
    okButton = addButton( bar, okAction );
    shell.setDefaultButton( okButton );
    okAction.addListener( () -> {
      if( !okButton.isDisposed() ) {
        okButton.setText( okAction.getTitle() );
        okButton.setEnabled( okAction.isEnabled() );
      }
    } );
    if( cancelText != null ) {
      Button cancel = new Button( bar, SWT.PUSH );
      cancel.setText( cancelText );
      cancel.addListener( SWT.Selection, e -> close() );
      cancel.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, false, false ) );
      ( (GridLayout)bar.getLayout() ).numColumns++;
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
   * Adds buttons before the OK button; each runs its task.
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
    button.addListener( SWT.Selection, e -> task.perform() );
    GridData data = new GridData( SWT.FILL, SWT.CENTER, false, false );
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
    setButtonsEnabled( error == null );
    if( descriptionLabel != null && !descriptionLabel.isDisposed() ) {
      // The first check only disables OK; its message waits for the user's first change.
      descriptionLabel.setText( checked && error != null && !error.isEmpty() ? error : description != null ? description : "" );
    }
  }
}
