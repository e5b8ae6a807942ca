package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public final class WidgetFactory {
  private WidgetFactory() {
  }

  public static Composite createComposite( Composite parent ) {
    return new Composite( parent, SWT.NONE );
  }
}
