package nortania;

/**
 * Used by FieldFactory.createDefaultField, so default fields never offer names that start with a dot.
 */
class NoDotField extends InputField
{
	NoDotField( boolean directoriesOnly )
	{
		super( directoriesOnly );
	}

	/**
	 * Lässt die Zeichen der Basisklasse zu, jedoch keinen Punkt.
	 * @param c Ein Zeichen.
	 * @return <code>true</code>, wenn das Zeichen akzeptiert wird, sonst <code>false</code>.
	 */
	@Override
	protected boolean isAllowed( char c )
	{
		return super.isAllowed( c ) && c != '.';
	}

}
