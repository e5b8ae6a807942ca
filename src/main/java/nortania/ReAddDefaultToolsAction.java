/*
 * Restores the default tools missing from the Tools page's table and leaves the tools already
 * there untouched.
 */
package nortania;

/**
 * Adds to the Tools page the default tools it lacks, by name.
 */
final class ReAddDefaultToolsAction extends BaseTask {
  private final ToolsPage page;

  ReAddDefaultToolsAction( ToolsPage page, String title ) {
    super( title );
    this.page = page;
  }

  @Override
  protected void run() {
    ElementList<Tool> tools = page.toolsTable.getInput();
    for( Tool tool : ToolsManager.getDefaultTools() ) {
      // Names compare exactly, so a default whose name differs only in case counts as missing.
      if( tools.stream().noneMatch( existing -> existing.getName().equals( tool.getName() ) ) ) {
        tools.add( tool );
      }
    }
  }
}
