package nortania;

import org.jetbrains.annotations.NotNull;

public class FieldFactory
{
	@NotNull
	public static InputField createDefaultField()
	{
		// The default field is a NoDotField that completes directories only; createField gives neither.
		return new NoDotField( true );
	}

	@NotNull
	public static InputField createField()
	{
		return new InputField( false );
	}

}
