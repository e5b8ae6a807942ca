/*
 * A BaseTask bound to one context that is fixed at construction. init and contextChanged refresh
 * the enabled state, and run repeats the same test before it calls execute. A null context always
 * leaves it disabled and never runs; getSelection returns the same object as getContext.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * A command bound to a context (the window's Selection, or what a page offers): it is enabled
 * while isEnabled(context) holds, and execute(context) does its work.
 */
public abstract class FilterSupport<C> extends BaseTask {
  private final C context;

  protected FilterSupport( C context ) {
    this.context = context;
  }

  public C getContext() {
    return context;
  }

  public C getSelection() {
    return context;
  }

  protected boolean isEnabled( @NotNull C context ) {
    return true;
  }

  protected abstract void execute( @NotNull C context );

  /**
   * Updates the enabled state from the current context.
   */
  protected void init() {
    setEnabled( context != null && isEnabled( context ) );
  }

  @Override
  public void contextChanged() {
    init();
  }

  @Override
  protected void run() {
    // The test is repeated so execute never gets a null context, or one that isEnabled rejects,
    // even when init has not run since the context's state changed.
    if( context != null && isEnabled( context ) ) {
      execute( context );
    }
  }
}
