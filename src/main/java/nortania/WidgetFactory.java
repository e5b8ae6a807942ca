package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public final class WidgetFactory {
  private WidgetFactory() {
  }

  public static Composite createComposite( Composite parent ) {
    return new Composite( parent, SWT.NONE );
  }

  public static Label createHintLabel( String text, Color color, Composite parent ) {
    Label label = new Label( parent, SWT.WRAP );
    label.setText( text );
    label.setForeground( color );
    return label;
  }
}
