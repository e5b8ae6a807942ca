package nortania;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.Nullable;

/**
 * A text field with its label; prepare() makes the widgets in the parent.
 */
public class TextFieldEditor implements CheckableEditor {
  private final String label;
  private final boolean readOnly;
  private final Composite parent;
  private final List<Runnable> listeners = new ArrayList<>();
  private Label labelControl;
  private Text text;
  static final String WIDTH_HINT = "widthHint";

  public TextFieldEditor( @Nullable String label, boolean readOnly, Composite parent ) {
    this.label = label;
    this.readOnly = readOnly;
    this.parent = parent;
  }

  /**
   * A prepared field with its label.
   */
  public static TextFieldEditor create( String label, Composite parent ) {
    TextFieldEditor editor = new TextFieldEditor( label, false, parent );
    editor.prepare();
    return editor;
  }

  public void prepare() {
    if( label != null ) {
      labelControl = new Label( parent, SWT.NONE );
      labelControl.setText( label + ":" );
    }
    text = new Text( parent, SWT.BORDER | SWT.SINGLE | ( readOnly ? SWT.READ_ONLY : 0 ) );
    text.addListener( SWT.Modify, event -> listeners.forEach( Runnable::run ) );
  }

  @Nullable
  public Label getLabelControl() {
    return labelControl;
  }

  public Text getControl() {
    return text;
  }

  public String getText() {
    return text.getText();
  }

  public void setText( @Nullable String value ) {
    text.setText( value != null ? value : "" );
  }

  public void setSelection( int start, int end ) {
    text.setSelection( start, end );
  }

  public void setFocus() {
    text.setFocus();
  }

  /**
   * Makes the field wide enough for this many characters.
   */
  public void setWidthInChars( int chars ) {
    GC gc = new GC( text );
    int width = chars * (int)Math.ceil( gc.getFontMetrics().getAverageCharacterWidth() );
    gc.dispose();
    text.setData( WIDTH_HINT, width );
  }

  /**
   * The trimmed text, or null when it is empty.
   */
  @Nullable
  public String getValidText() {
    String value = text.getText().trim();
    return value.isEmpty() ? null : value;
  }

  @Override
  public void addChangeListener( Runnable listener ) {
    listeners.add( listener );
  }
}
