/*
 * Handles links whose id is a URL by running xdg-open on it, and offers the same action as the
 * default item of the link's context menu.
 */
package nortania;

import java.util.List;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Links whose id is a URL: a click opens it in the web browser through xdg-open; where that is
 * not on the PATH, the message says so.
 */
public final class BrowserLinkListener implements LinkListener {
  @Override
  public void linkClicked( @NotNull String linkId, Object data ) {
    // the message goes over the active shell: the dialog of the link
    PageContext context = () -> Display.getDefault().getActiveShell() != null ? Display.getDefault().getActiveShell()
                                                                               : Display.getDefault().getShells()[0];
    // Checked first, so a missing xdg-open gives an explanatory message instead of a failed
    // launch.
    if( FileUtil.findExecutable( "xdg-open" ) == null ) {
      MessageDialog.showError( null, "Open Link", "No web browser can be opened.",
                               "Opening " + linkId + " needs xdg-open (package xdg-utils), which is not on the PATH.", false,
                               context );
      return;
    }
    // The URL is passed as a single argument; a launch failure is reported over the same shell
    // context.
    ProcessLauncher.startOrShowError( List.of( "xdg-open", linkId ), "Open Link", context );
  }

  @Override
  public String getLinkTooltip( @NotNull String linkId ) {
    // The tooltip is the URL itself.
    return linkId;
  }

  @Override
  public void fillLinkMenu( @NotNull String linkId, Object data, @NotNull PopupMenuBuilder menu, @NotNull Control control ) {
    // The menu entry reuses linkClicked, so it gets the same xdg-open check.
    BaseTask open = new RunnableAction( () -> linkClicked( linkId, data ) );
    open.setTitle( "Open in Browser" );
    menu.addDefaultItem( open );
  }
}
