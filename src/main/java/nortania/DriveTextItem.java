/*
 * A list item for a drive: its label is the path followed by the store name in a dimmed color when
 * there is one, and its detail is the free space.
 */
package nortania;

class DriveTextItem extends PathTextItem {

  private final Drive drive;

  public DriveTextItem( Drive drive ) {
    super( drive.getPath() );
    this.drive = drive;
  }

  @Override
  protected void drawLabel( LabelBuilder context ) {
    super.drawLabel( context );
    context.append( pathText );
    // An empty drive name counts as absent, so no trailing name is drawn.
    String driveName = TextUtil.emptyToNull( drive.getLabel() );
    if( driveName != null ) {
      context.append( " " + driveName, Colors.getDimmed() );
    }
  }

  @Override
  public void drawDetail( LabelBuilder context ) {
    // Shows the whole percentage from Drive, such as "37% free".
    context.append( drive.getFreePercent() + "% free", Colors.getDimmed() );
  }

}
