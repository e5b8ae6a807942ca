package nortania;

import org.jetbrains.annotations.Nullable;

/**
 * What a file chooser offers: a filter (null for all files), its start directory and its title.
 */
public record FileChooserSettings( @Nullable FileTypeFilter filter, @Nullable String directory, String title ) {
  public static FileChooserSettings create( @Nullable FileTypeFilter filter, @Nullable String directory, String title ) {
    return new FileChooserSettings( filter, directory, title );
  }
}
