/*
 * Edits a tool's command line in two fields and checks it in two stages. checkEditor tests each
 * field as it changes: the command must be present and the quotes closed. validate compares the
 * variables used against the available target types, the fixed variables and a required type.
 * storeTo writes the result into a CommandLine, substituting fixed variables whose values are
 * known and leaving the others as ${name} for build to resolve later.
 */
package nortania;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The command (with a button that chooses the program) and the parameters of a command line. The
 * parameters may use the ${name} variables of the available target types and the fixed
 * variables, whose values storeTo() puts in.
 */
public final class CommandLineEditor implements EditorListener {
  private final Set<String> fixedVariables;
  private final ExecutableFieldEditor commandEditor;
  private final TextFieldEditor parametersEditor;

  public CommandLineEditor( Set<String> fixedVariables, String label, PageContext window, Composite parent ) {
    this.fixedVariables = fixedVariables;
    commandEditor = ExecutableFieldEditor.create( label, FileChooserSettings.create( null, null, "Select the Program" ), window, parent );
    parametersEditor = TextFieldEditor.create( "Parameters", parent );
  }

  public TextFieldEditor getCommandEditor() {
    return commandEditor;
  }

  public TextFieldEditor getParametersEditor() {
    return parametersEditor;
  }

  /**
   * Tells the user, on the parameters field, which variables there are.
   */
  public void setAvailableParameters( List<TargetType> types ) {
    // Lists each type as ${id} (label), joined by commas; it is shown only as the tooltip, and
    // nothing is inserted into the text.
    parametersEditor.getControl().setToolTipText( "Variables: " + types.stream().map( type -> "${" + type.getId() + "} (" + type.getLabel() + ")" )
      .collect( Collectors.joining( ", " ) ) );
  }

  /**
   * The names of the variables that the parameters use.
   */
  public List<String> getEntries() {
    // Parses the field's current text with an empty command, since only the parameter names
    // matter; names come in order of first use, without repeats.
    return new ArrayList<>( new CommandLine( "", parametersEditor.getText() ).getTypeNames() );
  }

  /**
   * Throws for a variable that is neither available nor fixed, and when a required type is not
   * used.
   */
  public void validate( List<String> used, Set<TargetType> available, @Nullable TargetType required ) throws ValidationException {
    for( String name : used ) {
      // A name passes if it is fixed or equals the id of some available type; the first unknown
      // name stops validation.
      if( !fixedVariables.contains( name ) && available.stream().noneMatch( type -> type.getId().equals( name ) ) ) {
        throw new ValidationException( parametersEditor, null, "The parameters use the unknown variable ${" + name + "}." );
      }
    }
    // required may be null; when it is given, its id must appear among the used names.
    if( required != null && !used.contains( required.getId() ) ) {
      throw new ValidationException( parametersEditor, null, "The parameters must use ${" + required.getId() + "}." );
    }
  }

  /**
   * The command must not be empty and the parameters must have their closing quotes.
   */
  @Override
  public void checkEditor( @NotNull CheckableEditor editor ) throws ValidationException {
    if( editor == commandEditor && commandEditor.getValidText() == null ) {
      throw new ValidationException();
    }
    if( editor == parametersEditor ) {
      try {
        // Every variable resolves to an empty string, so only the quoting can fail here; unknown
        // names are left to validate.
        new CommandLine( "", parametersEditor.getText() ).build( name -> "" );
      } catch( IOException e ) {
        throw new ValidationException( e.getMessage() );
      }
    }
  }

  public void registerCheckingEditors( EditorRegistry registry ) {
    registry.registerCheckingEditor( commandEditor, this );
    registry.registerCheckingEditor( parametersEditor, this );
  }

  public void addChangeListener( Runnable listener ) {
    commandEditor.addChangeListener( listener );
    parametersEditor.addChangeListener( listener );
  }

  public void setCommandLine( CommandLine commandLine ) {
    commandEditor.setText( commandLine.getCommandLine() );
    parametersEditor.setText( commandLine.getParameters() );
  }

  /**
   * Sets the target's command and parameters, with the values of the fixed variables put in.
   */
  public void storeTo( CommandLine target, Function<String, String> values ) {
    // Trimmed, so surrounding whitespace is not stored.
    String parameters = parametersEditor.getText().trim();
    for( String name : fixedVariables ) {
      if( values.apply( name ) != null ) {
        // Plain text replacement of each fixed variable that has a non-null value; variables
        // without a value stay as ${name}.
        parameters = parameters.replace( "${" + name + "}", values.apply( name ) );
      }
    }
    target.set( commandEditor.getValidText(), parameters );
  }
}
