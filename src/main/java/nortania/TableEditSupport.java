/*
 * Adds Add, Edit, Remove, Move Up and Move Down to an element table as tasks shown in a column of
 * buttons. Each task is enabled while its condition on the selected row holds. The table's
 * selection listener updates every condition, and each button follows its task's enabled state.
 * addStandardActions() has to come before createButtons(), which copies the tasks.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Add, edit, remove and move for the elements of an ElementTable, a button each; the handler
 * opens the add and edit dialogs. A double click edits.
 */
public final class TableEditSupport {
  /**
   * Opens the dialogs that make and change the elements.
   */
  public interface EditHandler {
    /**
     * Lets the user make an element, which goes to added on OK.
     */
    void add( Consumer<Object> added );

    /**
     * Lets the user change the element in place; edited runs on OK.
     */
    void edit( Object element, Runnable edited );
  }

  private final ElementTable<Object> table;
  private final EditHandler handler;
  private final List<Action> actions = new ArrayList<>();

  public TableEditSupport( ElementTable<Object> table, EditHandler handler ) {
    this.table = table;
    this.handler = handler;
    // Any change of selection, by the user or by select(), updates the enabled state of every
    // task.
    table.getSelectionModel().addListener( () -> actions.forEach( Action::update ) );
  }

  public void addStandardActions() {
    actions.add( new Action( "Add...", () -> true, () -> handler.add( element -> {
      table.getInput().add( element );
      // Selecting the new element also updates the tasks through the selection listener.
      table.getSelectionModel().select( element );
    } ) ) );
    Action edit = new Action( "Edit...", () -> index() >= 0, () -> {
      Object element = table.getInput().get( index() );
      handler.edit( element, table.getInput()::fireChanged );
    } );
    actions.add( edit );
    // A double click or Enter on a row runs the edit task.
    table.getWidget().getControl().addListener( SWT.DefaultSelection, event -> edit.perform() );
    actions.add( new Action( "Remove", () -> index() >= 0, () -> {
      int index = index();
      table.getInput().remove( index );
      table.getInput().fireChanged();
      if( !table.getInput().isEmpty() ) {
        // The row that took the removed one's place is selected, or the new last row: removing
        // index 2 of 3 rows selects min(2, 1) = 1.
        table.getSelectionModel().select( table.getInput().get( Math.min( index, table.getInput().size() - 1 ) ) );
      }
    } ) );
    actions.add( new Action( "Move Up", () -> index() > 0, () -> move( -1 ) ) );
    // Move Down is allowed for a selected row that is not the last.
    actions.add( new Action( "Move Down", () -> index() >= 0 && index() < table.getInput().size() - 1, () -> move( 1 ) ) );
    // Sets the first enabled states for the current selection.
    actions.forEach( Action::update );
  }

  /**
   * A column of buttons in the parent: the standard actions, then the further ones, where null
   * stands for a gap.
   */
  public GridBuilder createButtons( List<BaseTask> further, Composite parent ) {
    GridBuilder buttons = new GridBuilder( parent );
    int column = buttons.addColumn();
    // The standard tasks come first; the further ones follow in their order.
    List<BaseTask> tasks = new ArrayList<>( actions );
    tasks.addAll( further );
    for( BaseTask task : tasks ) {
      if( task == null ) {
        buttons.addGapRow();
        continue;
      }
      Button button = new Button( parent, SWT.PUSH );
      button.setText( task.getTitle() );
      button.setEnabled( task.isEnabled() );
      button.addListener( SWT.Selection, event -> task.perform() );
      // The button follows later changes of its task's enabled state.
      task.addListener( () -> button.setEnabled( task.isEnabled() ) );
      buttons.add( button, buttons.addRow(), column );
    }
    return buttons;
  }

  public void setSettings( Settings settings ) {
    table.getWidget().setSettings( settings );
  }

  private int index() {
    // The table's first selected row, or -1 when none is selected.
    return table.getWidget().getControl().getSelectionIndex();
  }

  private void move( int offset ) {
    int index = index();
    // Remove then insert: moving index 2 by -1 puts the element at 1.
    Object element = table.getInput().remove( index );
    table.getInput().add( index + offset, element );
    table.getInput().fireChanged();
    // Selecting the element again keeps it selected and updates the tasks for its new place.
    table.getSelectionModel().select( element );
  }

  /**
   * A button's command, enabled while its condition holds.
   */
  private static final class Action extends BaseTask {
    private final BooleanSupplier condition;
    private final Runnable action;

    Action( String title, BooleanSupplier condition, Runnable action ) {
      super( title );
      this.condition = condition;
      this.action = action;
    }

    void update() {
      setEnabled( condition.getAsBoolean() );
    }

    @Override
    protected void run() {
      action.run();
    }
  }
}
