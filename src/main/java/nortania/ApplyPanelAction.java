/*
 * Radio-style toggle that switches the selection's page to one fixed view mode; contextChanged
 * re-checks it on each context change, so only the action whose target matches the page's current
 * mode appears checked.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class ApplyPanelAction extends FilterSupport<Selection> {
  private final ViewMode target;

  public ApplyPanelAction( Selection selection, ViewMode target ) {
    super( selection );
    this.target = target;
    setCheckable( true );
    setRadio( true );
    init();
  }

  @Override
  public void contextChanged() {
    super.contextChanged();
    Selection selection = getSelection();
    setChecked( selection.getPage().getViewMode() == target );
  }

  @Override
  protected void execute( @NotNull Selection selection ) {
    selection.getPage().setViewMode( target );
    selection.update();
  }

}
