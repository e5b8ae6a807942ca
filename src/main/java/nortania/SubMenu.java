/*
 * A titled task whose button opens a menu; the provider has to be set before the menu first opens,
 * since fillMenu passes straight to it.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * A dialog button's menu, filled by the provider each time it opens (BaseEditor.addButton opens
 * it below the button).
 */
final class SubMenu extends BaseTask implements MenuProvider {
  private MenuProvider provider;

  SubMenu( String title ) {
    super( title );
  }

  void setProvider( MenuProvider provider ) {
    this.provider = provider;
  }

  @Override
  public void fillMenu( @NotNull MenuSink sink ) {
    provider.fillMenu( sink );
  }

  /**
   * Nothing: its button opens the menu.
   */
  @Override
  protected void run() {
  }
}
