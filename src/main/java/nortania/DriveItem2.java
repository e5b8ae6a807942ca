package nortania;

class DriveItem2 extends PathItem2 {

  private final DriveInfo drive;

  public DriveItem2( DriveInfo drive ) {
    super( drive.getPath() );
    this.drive = drive;
  }

  @Override
  protected void drawLabel( LabelBuilder context ) {
    super.drawLabel( context );
    context.append( pathText );
    // An empty drive name counts as absent, so no trailing name is drawn.
    String driveName = StringUtil.emptyToNull( drive.getName() );
    if( driveName != null ) {
      context.append( " " + driveName, Colors.getDimmed() );
    }
  }

  @Override
  public void drawDetail( DetailBuilder context ) {
    context.append( drive.getFreePercent() + "% free", Colors.getDimmed() );
  }

}
