/*
 * Builds its widgets in the parent in call order: the label, then the field, then a chooser button
 * only when addChooser runs after prepare(), so they line up in the parent's layout in that order.
 * Every Modify event of the field, whether typed or from setText, runs all change listeners; this
 * is how CheckableEditor users learn of edits.
 */
package nortania;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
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
  private Button button;

  /**
   * Makes no widgets: prepare() must run before any method that touches the field, whose widget is
   * null until then.
   */
  public TextFieldEditor( @Nullable String label, boolean readOnly, Composite parent ) {
    this.label = label;
    this.readOnly = readOnly;
    this.parent = parent;
  }

  /**
   * A prepared editor with the label.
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
    // READ_ONLY is added only when asked, plus whatever style a subclass adds through getStyle().
    text = new Text( parent, SWT.BORDER | SWT.SINGLE | getStyle() | ( readOnly ? SWT.READ_ONLY : 0 ) );
    // The list is read at each event, so listeners added after prepare() still run.
    text.addListener( SWT.Modify, event -> listeners.forEach( Runnable::run ) );
  }

  /**
   * The style of the text widget beyond a bordered single line, such as SWT.PASSWORD.
   */
  protected int getStyle() {
    return SWT.NONE;
  }

  /**
   * Adds a "..." button after the field; what the chooser gives (null for nothing) goes into the
   * field.
   */
  protected void addChooser( Supplier<String> chooser ) {
    button = new Button( parent, SWT.PUSH );
    button.setText( "..." );
    button.addListener( SWT.Selection, event -> {
      String chosen = chooser.get();
      if( chosen != null ) {
        // setText fires Modify, so change listeners see the chosen value; a null answer leaves the
        // field as it was.
        setText( chosen );
      }
    } );
  }

  @Nullable
  public Button getButton() {
    return button;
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
    // null shows as an empty field, as SWT's setText does not take null.
    text.setText( value != null ? value : "" );
  }

  /**
   * The text shown greyed while the field is empty.
   */
  public void setHint( String hint ) {
    text.setMessage( hint );
  }

  public void setSelection( int start, int end ) {
    text.setSelection( start, end );
  }

  public void setFocus() {
    text.setFocus();
  }

  /**
   * The trimmed text, or null when it is empty.
   */
  @Nullable
  public String getValidText() {
    String value = text.getText().trim();
    // "  a b  " gives "a b"; a field of only spaces gives null.
    return value.isEmpty() ? null : value;
  }

  /**
   * The typed path, or null when the field is empty or holds no valid path.
   */
  @Nullable
  public Path getPath() {
    String text = getValidText();
    return text != null ? PathUtil.parse( text ) : null;
  }

  public void setEnabled( boolean enabled ) {
    text.setEnabled( enabled );
  }

  public void setTextLimit( int limit ) {
    text.setTextLimit( limit );
  }

  /**
   * Makes the field as wide as the number of average characters.
   */
  public void setWidthInChars( int chars ) {
    GC gc = new GC( text );
    GridData data = new GridData();
    // With 40 chars and an average width of 7.5 pixels, the width is truncated to 7, giving 280.
    data.widthHint = chars * (int)gc.getFontMetrics().getAverageCharacterWidth();
    // The GC holds a system resource, so it is freed once the metrics are read.
    gc.dispose();
    text.setLayoutData( data );
  }

  @Override
  public void addChangeListener( Runnable listener ) {
    listeners.add( listener );
  }
}
