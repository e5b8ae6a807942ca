package nortania;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.jetbrains.annotations.NotNull;

/**
 * The preferences, a tab per page; OK saves each page.
 */
final class PreferencesDialog extends BaseEditor {
  private final Settings settings;
  private final ToolsPage toolsPage;
  private final List<PreferencesPage> pages;

  PreferencesDialog( Context window ) {
    super( 0, "preferences", "Preferences", "The tools that open files and run on the selection.", window );
    AppServices services = window.getServices();
    settings = services.getSettings();
    PageContext dialog = this::getShell;
    toolsPage = new ToolsPage( services.getToolConfiguration(), window, dialog );
    pages = List.of( toolsPage );
  }

  @Override
  @NotNull
  protected Control createControl( @NotNull Composite parent ) {
    TabFolder folder = new TabFolder( parent, SWT.TOP );
    for( PreferencesPage page : pages ) {
      TabItem item = new TabItem( folder, SWT.NONE );
      item.setText( page.getTitle() );
      item.setControl( page.createControl( folder ) );
      page.setSettings( settings );
    }
    return folder;
  }

  /**
   * A page's refused value is shown and the dialog stays open.
   */
  @Override
  protected void okPressed() {
    try {
      toolsPage.saveTools();
    } catch( ValidationException e ) {
      MessageDialog.show( e, this::getShell );
      return;
    }
    super.okPressed();
  }
}
