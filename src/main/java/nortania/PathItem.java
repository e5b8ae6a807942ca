/*
 * Completion entry that can turn itself into a path, which the menu uses to navigate when the
 * entry is chosen.
 */
package nortania;

import java.nio.file.Path;

abstract class PathItem extends CompletionItem
{
	public abstract Path resolvePath( PathResolver pathService );
}
