/*
 * One action class serves both Copy and Cut, chosen by the cut flag; forget() builds the command
 * that drops both the clipboard contents and the remembered state.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Copy and Cut: puts the paths of the entries on the clipboard as a file list and remembers in the
 * ClipboardState whether they were cut, which Paste reads.
 */
public final class ClipboardFilesAction extends AbstractSelectionAction {
  private final ClipboardState state;
  private final boolean cut;

  public ClipboardFilesAction( Selection selection, ClipboardState state, boolean cut ) {
    super( selection );
    this.state = state;
    this.cut = cut;
    init();
  }

  /**
   * Forget Copied/Cut Files: empties the clipboard and the ClipboardState.
   */
  public static BaseTask forget( ClipboardState state ) {
    return new BaseTask() {
      @Override
      protected void run() {
        Clipboards.clear();
        state.clear();
      }
    };
  }

  @Override
  protected boolean isEnabled( @NotNull Selection selection ) {
    return super.isEnabled( selection ) && selection.getCount() > 0;
  }

  @Override
  protected void perform( @NotNull Selection selection, @NotNull FileItem item ) {
    // Each selected entry is resolved against the item, giving full path strings.
    String[] paths = selection.getItems().stream().map( entry -> item.resolve( entry ).toString() ).toArray( String[]::new );
    Clipboards.setFiles( paths );
    // The same array goes to the clipboard and to the state, so ClipboardState.contains can later
    // recognise this list by its content.
    state.set( paths, cut );
  }
}
