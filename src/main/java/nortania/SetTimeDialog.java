/*
 * Dialog that edits a date and time through two picker widgets, pre-filled from the given date,
 * with a 'now' link that resets both pickers to the current moment. On OK the picked fields are
 * combined into a new Date that getTime returns; until then getTime returns the date passed in.
 */
package nortania;

import java.util.Calendar;
import java.util.Date;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Link;
import org.jetbrains.annotations.NotNull;

final class SetTimeDialog extends BaseEditor {
  private Date time;
  private DateTime datePicker;
  private DateTime timePicker;

  SetTimeDialog( @NotNull Date time, @NotNull PageContext context ) {
    super( 2144,
           "fmSetTime",
           "Set File Modification Time",
           "Select the new file modification time.",
           context );
    this.time = time;
    getOkAction().setText( "Set Time" );
  }

  @NotNull
  @Override
  protected Control createControl( @NotNull Composite parent ) {
    Composite composite = WidgetFactory.createComposite( parent );
    datePicker = new DateTime( composite, 16388 );
    timePicker = new DateTime( composite, 128 );
    Link nowLink = WidgetFactory.createLink( "<a href=\"link\">now</a>",
                                             ( e ) -> {
                                               setNow( new Date() );
                                             },
                                             composite );
    // Must run after both pickers are created because setNow writes into them.
    setNow( time );
    GridBuilder builder = GridBuilder.create( composite );
    builder.add( datePicker );
    builder.nextRow();
    builder.add( timePicker );
    builder.nextRow();
    builder.add( nowLink );
    return composite;
  }

  @Override
  protected void okPressed() {
    // Calendar.getInstance starts at the current moment, so fields not set below, such as
    // milliseconds, keep their values from when OK is pressed.
    Calendar calendar = Calendar.getInstance();
    calendar.set( Calendar.YEAR, datePicker.getYear() );
    // DateTime and Calendar both count months from zero, so March is 2 on both sides and the value
    // passes through unchanged.
    calendar.set( Calendar.MONTH, datePicker.getMonth() );
    calendar.set( Calendar.DAY_OF_MONTH, datePicker.getDay() );
    calendar.set( Calendar.HOUR_OF_DAY, timePicker.getHours() );
    calendar.set( Calendar.MINUTE, timePicker.getMinutes() );
    calendar.set( Calendar.SECOND, timePicker.getSeconds() );
    // The picked time is stored before delegating to the superclass's OK handling.
    time = calendar.getTime();
    super.okPressed();
  }

  public Date getTime() {
    return time;
  }

  //////////////////
  // Helper methods

  private void setNow( Date date ) {
    Calendar calendar = Calendar.getInstance();
    // Both pickers are filled from one Calendar in the default time zone, the same zone okPressed
    // uses when reading them back.
    calendar.setTime( date );
    datePicker.setDate( calendar.get( Calendar.YEAR ),
                        calendar.get( Calendar.MONTH ),
                        calendar.get( Calendar.DAY_OF_MONTH ) );
    timePicker.setTime( calendar.get( Calendar.HOUR_OF_DAY ),
                        calendar.get( Calendar.MINUTE ),
                        calendar.get( Calendar.SECOND ) );
  }
}
