/*
 * Passes the table's add and edit requests to a ToolAddEditDialog on the page's context, handing
 * on the callback for an added or changed tool.
 */
package nortania;

import java.util.function.Consumer;

/**
 * Opens the dialogs that add and edit the tools of the Tools page.
 */
final class ToolsEditHandler implements TableEditSupport.EditHandler {
  private final ToolsPage page;

  ToolsEditHandler( ToolsPage page ) {
    this.page = page;
  }

  @Override
  public void add( Consumer<Object> added ) {
    new ToolAddEditDialog( Images.add(), "Add Tool", page.context ).openForAdd( null, added );
  }

  @Override
  public void edit( Object tool, Runnable edited ) {
    new ToolAddEditDialog( Images.edit(), "Edit Tool", page.context ).openForEdit( tool, edited );
  }
}
