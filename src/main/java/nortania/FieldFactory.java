package nortania;

import org.jetbrains.annotations.NotNull;

public class FieldFactory
{
	@NotNull
	public static InputField createDefaultField()
	{
		// The default field is a NoDotField with centralized true; createField gives neither.
		return new NoDotField( FieldDefaults.options(), true );
	}

	@NotNull
	public static InputField createField()
	{
		return new InputField( FieldDefaults.options(), false );
	}

}
