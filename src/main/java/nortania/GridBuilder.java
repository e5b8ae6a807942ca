package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Lays out a form in two columns: labels on the left, fields filling the right.
 */
public final class GridBuilder {
  private GridBuilder( Composite composite ) {
    GridLayout layout = new GridLayout( 2, false );
    layout.marginWidth = 0;
    composite.setLayout( layout );
  }

  public static GridBuilder create( Composite composite ) {
    return new GridBuilder( composite );
  }

  public GridBuilder add( TextFieldEditor editor ) {
    if( editor.getLabelControl() != null ) {
      editor.getLabelControl().setLayoutData( new GridData( SWT.BEGINNING, SWT.CENTER, false, false ) );
      editor.getControl().setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false ) );
      return this;
    }
    return add( editor.getControl() );
  }

  /**
   * A control over both columns.
   */
  public GridBuilder add( Control control ) {
    control.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false, 2, 1 ) );
    return this;
  }
}
