package nortania;

/**
 * A file chooser's filter: its name and its pattern, such as "*.exe".
 */
public record FileTypeFilter( String name, String pattern ) {
}
