/*
 * Binds an ElementList to a TableWidget. setInput() registers refresh() with the list and draws it
 * at once; after that every change the list reports sets the widget's items again. refresh() keeps
 * the first selected element selected across the redraw.
 */
package nortania;

/**
 * A TableWidget that shows an ElementList: its rows follow the list's changes, keeping the
 * selected element selected.
 */
public final class ElementTable<E> {
  private final TableWidget widget;
  private final TableSelection selection;
  private ElementList<E> input;

  public ElementTable( TableWidget widget ) {
    this.widget = widget;
    // The selection model is made once, from the widget, and is the same object for every input.
    selection = TableSelection.of( widget );
  }

  public void setInput( ElementList<E> elements ) {
    input = elements;
    // The listener stays on the list; a list passed in earlier keeps its own listener.
    input.addListener( this::refresh );
    refresh();
  }

  public ElementList<E> getInput() {
    return input;
  }

  public TableSelection getSelectionModel() {
    return selection;
  }

  public TableWidget getWidget() {
    return widget;
  }

  private void refresh() {
    // Taken before setItems(), because resetting the items can clear the widget's selection.
    Object selected = CollectionUtil.first( selection.getItems() );
    widget.setItems( input );
    // With nothing selected before, the table stays without a selection.
    if( selected != null ) {
      selection.select( selected );
    }
  }
}
