/*
 * Saves the checksums held by a ChecksumView to a text file the user picks. isEnabled adds the
 * condition that the view has finished calculating. execute proposes a file name, opens a save
 * chooser and, inside the chooser's callback, writes a two-line header and then one line per
 * result: the formatted checksum, two spaces, and the file name. The FileOperations object
 * brackets each write with beginWrite and endWrite.
 */
package nortania;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class ChecksumFileSaver extends FilterSupport<ChecksumView> {
   /**
    * Optional default folder for the proposed file; when null, the proposed path stays a bare
    * relative file name.
    */
   private final Path directory;
   private final FileOperations fileAccess;
   /**
    * Queried on every execute, so each save can use a different extension.
    */
   private final Supplier extensionSupplier;
   private final PageContext context;
   /**
    * Turns one ChecksumResult into the checksum text written before that result's name.
    */
   private final Function lineFormatter;

   ChecksumFileSaver(String title, @Nullable Path directory, FileOperations fileAccess, Function lineFormatter, Supplier extensionSupplier, @NotNull ChecksumView source, PageContext context) {
      super(source);
      // A null view is rejected with IllegalArgumentException before any of this object's own
      // fields are set.
      if (source == null) {
         throwNullArgument(0);
      }

      this.directory = directory;
      this.fileAccess = fileAccess;
      this.lineFormatter = lineFormatter;
      this.extensionSupplier = extensionSupplier;
      this.context = context;
      this.setText(TextUtil.ellipsis(title));
      this.init();
   }

   @Override
   protected boolean isEnabled(@NotNull ChecksumView selector) {
      if (selector == null) {
         throwNullArgument(1);
      }

      // Saving needs finished checksums as well as whatever the base class requires.
      return super.isEnabled(selector) && selector.isCalculated();
   }

   protected void execute(@NotNull ChecksumView selector) {
      if (selector == null) {
         throwNullArgument(2);
      }

      final List fileChecksums = selector.getChecksums();
      // With no results, no chooser opens and nothing is written.
      if (!fileChecksums.isEmpty()) {
         final String extension = (String)this.extensionSupplier.get();
         ChecksumResult first = (ChecksumResult)CollectionUtil.first(fileChecksums);
         Path path;
         // With extension "md5", a single result named "report.pdf" proposes "report.pdf.md5",
         // while three results propose "checksums.md5".
         if (fileChecksums.size() == 1) {
            path = Paths.get(first.name + "." + extension);
         } else {
            path = Paths.get("checksums." + extension);
         }

         if (this.directory != null) {
            path = this.directory.resolve(path);
         }

         // The chooser's filter lists only files that end in the current extension.
         FileTypeFilter filter = new FileTypeFilter("Checksum files (." + extension + ")", "*." + extension);
         // The consumer receives the path the user chose, and all writing happens inside it.
         FileChooserSettings.create(filter, null, "Save Checksum File").save(path, this.context, (Consumer<Path>) (file) -> {
            try {
               this.fileAccess.beginWrite(file);
               // Writes UTF-8 whatever the platform default is; try-with-resources closes the
               // writer and the opened stream even when a write fails.
               try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(this.fileAccess.openOutputStream(file), StandardCharsets.UTF_8))) {
                  // The first header line carries the local date and time, in the default locale's
                  // format, and the application name and version; a bare ";" line follows it.
                  writer.write("; generated on " + DateFormat.getDateTimeInstance().format(new Date()) + " by " + AppInfo.getNameAndVersion());
                  writer.newLine();
                  writer.write(";");
                  writer.newLine();
                  for (ChecksumResult result : (List<ChecksumResult>) fileChecksums) {
                     writer.write((String)this.lineFormatter.apply(result));
                     writer.write("  ");
                     writer.write(result.name);
                     writer.newLine();
                  }
               }
            } catch (IOException e) {
               // The IOException is logged with the full path and shown in an error dialog that
               // names only the file name; it is not rethrown.
               ChecksumAction.LOG.error("Failed to write " + file, e);
               MessageDialog.createError(null, "Save Checksum File", "Failed to write the file " + file.getFileName() + ".", "Details: " + e.getLocalizedMessage(), false, this.context).show(ShowMode.NONE);
            }

            // Placed after the try/catch, so endWrite follows both a completed write and a handled
            // IOException.
            this.fileAccess.endWrite();
         });
      }
   }

   /**
    * Throws IllegalArgumentException whose message holds an argument label chosen by n; codes 1
    * and 2 share one label, and every other code takes the default one.
    */
   private static void throwNullArgument(int n) {
      Object[] objs = new Object[1];
      switch(n) {
      case 1:
      case 2:
         objs[0] = "0";
         break;
      default:
         objs[0] = "5";
      }

      String s = String.format("Argument %s for @NotNull parameter must not be null", objs);
      throw new IllegalArgumentException(s);
   }
}
