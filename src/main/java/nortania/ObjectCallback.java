/*
 * Callback interface with two methods, accept and reject, each taking an untyped value.
 */
package nortania;

public interface ObjectCallback
{
	void accept( Object callbackValue );

	void reject( Object callbackValue );
}
