/*
 * Extracts a selected archive file into a directory. perform opens a target directory page with
 * suggested targets; unpackArchive, given a target, detects the format and sends zip and tar.gz
 * files through Apache Commons Compress readers into an ExtractingSink, and 7z files to an
 * external executable run first as a listing and then as an extract process. The zip and tar
 * readers each pass over the archive twice, first counting directories and files for setCounts,
 * then extracting. unpackArchive returns a callback that refreshes the page and the file system
 * afterwards.
 */
package nortania;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UnpackAction extends AbstractSelectionAction {
  static final Log LOG = LogFactory.getLogger("unpack");
  final Context dialogs;
  private final SevenZipLocator sevenZipLocator;
  private final Executor executor;
  private final FileOperations fileSystem;
  private final ArchiveTypeDetector archiveDetector;

  public UnpackAction(Selection selection,
          SevenZipLocator sevenZipLocator,
          Context dialogs,
          Executor executor,
          AppServices services) {
    super(selection);
    this.sevenZipLocator = sevenZipLocator;
    this.dialogs = dialogs;
    this.executor = executor;
    fileSystem = services.getFileOperations();
    archiveDetector = services.getArchiveTypeDetector();
    init();
  }

  @Override
  protected boolean isEnabled(@NotNull Selection selection) {
    if (!super.isEnabled(selection)) {
      return false;
    }
    FileEntry entry = selection.getEntry();
    // Enabled only when the selection yields an entry that is not a directory; the archive type is
    // checked later, in unpackArchive.
    return entry != null && !entry.isDirectory();
  }

  @Override
  protected void perform(@NotNull Selection selection, @NotNull FileItem item) {
    FileEntry entry = selection.getEntry();
    if (entry == null) {
      return;
    }
    FilePanel page = selection.getPage();
    FileItem otherItem = selection.getOtherFileItem();
    String name = "Unpack";
    Path archiveFile = item.resolve(entry);
    String archiveFileName = archiveFile.getFileName().toString();
    // The other panel's directory, if any, becomes both the first suggested target and the initial
    // path.
    Path initialPath = otherItem != null ? otherItem.getDirectory() : null;
    List potentialTargets = new ArrayList<>();
    if (initialPath != null) {
      potentialTargets.add(initialPath);
    }
    // Try removing common archive extensions from file name
    String archiveFileNameLowerCase = archiveFileName.toLowerCase(Locale.ROOT);
    // Lower-casing can change a string's length for some characters; equal lengths guarantee that
    // suffix lengths measured on the lower-case name cut the original name at the right place.
    Check.isTrue(archiveFileNameLowerCase.length() == archiveFileName.length());
    // Only one suffix is removed, and the original case is kept. Example: 'Photos.TAR.GZ' matches
    // '.tar.gz' and adds the relative path 'Photos' as a suggestion.
    if (archiveFileNameLowerCase.endsWith(".zip")) {
      potentialTargets.add(Paths.get(archiveFileName.substring(0, archiveFileName.length() - ".zip".length())));
    } else if (archiveFileNameLowerCase.endsWith(".tar.gz")) {
      potentialTargets.add(Paths.get(archiveFileName.substring(0, archiveFileName.length() - ".tar.gz".length())));
    } else if (archiveFileNameLowerCase.endsWith(".7z")) {
      potentialTargets.add(Paths.get(archiveFileName.substring(0, archiveFileName.length() - ".7z".length())));
    }
    Path defaultDirectory = item.getDirectory();
    // Without another panel the initial path falls back to the archive's own directory.
    initialPath = Check.orDefault(initialPath, defaultDirectory);
    String title = "Unpack archive file";
    String message = "Select the target directory where the unpacked files should be stored.";
    TargetDirPage dialog = new TargetDirPage(defaultDirectory, initialPath,
            potentialTargets, false, name, title, message, "Unpack", dialogs.getPageContext());
    dialog.open(new UnpackTargetListener(this, dialog, archiveFile, page));
  }

  /**
   * Unpacks the given archive file to the given target directory.
   *
   * @param archiveFile
   *          the archive file to unpack
   * @param targetDir
   *          path to the directory to unpack to
   * @param page
   *          the page to which to add the new contents after unpacking
   *
   * @return a callback that updates the GUI after unpacking, or null if the
   * archive type is not supported
   */
  @Nullable
  TaskResult unpackArchive(Path archiveFile,
          Path targetDir,
          OperationHandler handler,
          FilePanel page,
          Progress listener,
          CancelMonitor monitor) {
    listener.setText(TextUtil.forLabel("Unpacking " + archiveFile));
    boolean success;
    // Detection is tried in the order zip, tar.gz, 7z, and the first match decides the reader.
    if (archiveDetector.isZip(archiveFile)) {
      success = unpackZip(archiveFile, new ExtractingSink(targetDir, fileSystem, listener, monitor, handler), monitor, handler);
    } else if (archiveDetector.isTarGz(archiveFile)) {
      success = unpackTar(archiveFile, new ExtractingSink(targetDir, fileSystem, listener, monitor, handler), monitor, handler);
    } else if (archiveDetector.isSevenZip(archiveFile)) {
      success = unpack7z(archiveFile, targetDir, sevenZipLocator.getExecutable(), listener, monitor, handler);
    } else {
      String message = "The archive file type could not be detected or is unsupported.";
      handler.showError(archiveFile, message);
      // Null tells the caller that nothing was unpacked and no refresh callback exists; the error
      // has already been shown through the handler.
      return null;
    }
    // The page is refreshed only after a successful unpack, while the file system is refreshed in
    // every case.
    return result -> {
      if (success) {
        page.refresh();
      }
      fileSystem.refresh();
    };
  }

  private boolean unpackZip(Path archiveFile, ExtractingSink listener, CancelMonitor monitor, OperationHandler handler) {
    int dirCount = 0;
    int fileCount = 0;
    // First pass only counts entries for setCounts; a cancel during counting returns false before
    // anything is written.
    try (ZipFile zipFile = new ZipFile(FileChannel.open(archiveFile))) {
      for (Enumeration entries = zipFile.getEntries(); entries.hasMoreElements();) {
        ZipArchiveEntry entry = (ZipArchiveEntry) entries.nextElement();
        if (monitor.isCanceled()) {
          return false;
        }
        if (entry.isDirectory()) {
          dirCount++;
        } else {
          fileCount++;
          if (entry.getSize() > 0) {
          }
        }
      }
    } catch (IOException exception) {
      FileItem.LOG.error("Unpacking " + archiveFile + " failed", exception);
      handler.handleError(archiveFile, exception);
      return false;
    }
    // An archive without entries counts as success, without opening it again and without calling
    // setCounts.
    if (fileCount == 0 && dirCount == 0) {
      return true;
    }

    listener.setCounts(dirCount, fileCount);
    try (ZipFile zipFile = new ZipFile(FileChannel.open(archiveFile))) {
      String invalidEntry = null;
      int invalidCount = 0;
      for (Enumeration entries = zipFile.getEntries(); entries.hasMoreElements();) {
        ZipArchiveEntry entry = (ZipArchiveEntry) entries.nextElement();
        if (monitor.isCanceled()) {
          return false;
        }
        String entryName = entry.getName();
        try {
          // Paths.get normalizes the name and rejects names the platform cannot represent; the
          // separator is then turned back to '/'. Example on Windows: 'dir/file.txt' becomes
          // 'dir\file.txt' and returns as 'dir/file.txt'.
          entryName = Paths.get(entryName).toString().replace(File.separatorChar, '/');
        } catch (InvalidPathException ipe) {
          LOG.warn("Invalid path ignored - " + entryName);
          // Invalid entries are skipped and counted; only the last invalid name is kept for the
          // message.
          invalidCount++;
          invalidEntry = entryName;
          continue;
        }
        RelativePath entryPath = RelativePath.parse(entryName);
        if (entry.isDirectory()) {
          // A false result from the sink ends extraction with false; zip directory entries carry
          // no metadata.
          if (!listener.addDirectory(entryPath, null)) {
            return false;
          }
        } else {
          try (InputStream in = zipFile.getInputStream(entry)) {
            // Only ABORT stops the run; any other answer moves on to the next entry.
            if (listener.addFile(in, entryPath, null, entry.getSize(), null) == Answer.ABORT) {
              return false;
            }
          }
        }
      }
      // The skipped entries are reported as an IOException, so they go through the same catch as
      // real failures and the method returns false although the valid entries were written.
      // Example: two invalid names, the last 'x', give "... except of 2 invalid entries (e.g.
      // 'x')."
      if (invalidCount > 0) {
        String message;
        if (invalidCount == 1) {
          message = "The archive was successfully unpacked, except of " + invalidCount + " invalid entry ('" + invalidEntry + "')";
        } else {
          message = "The archive was successfully unpacked, except of " + invalidCount + " invalid entries (e.g. '" + invalidEntry + "').";
        }
        throw new IOException(message);
      }
    } catch (IOException exception) {
      FileItem.LOG.error("Unpacking " + archiveFile + " failed", exception);
      handler.handleError(archiveFile, exception);
      return false;
    }
    return true;
  }

  private boolean unpackTar(Path archiveFile, ExtractingSink listener, CancelMonitor monitor, OperationHandler handler) {
    int dirCount = 0;
    int fileCount = 0;
    long compressedSize = 0;
    try (TarArchiveInputStream in = new TarArchiveInputStream(new GzipCompressorInputStream(Files.newInputStream(archiveFile)))) {
      // A tar inside gzip can only be read forward, so each pass walks the entries in order and
      // the extraction pass opens the file anew.
      for (TarArchiveEntry entry = in.getNextTarEntry(); entry != null; entry = in.getNextTarEntry()) {
        if (monitor.isCanceled()) {
          return false;
        }
        if (entry.isDirectory()) {
          dirCount++;
        } else {
          fileCount++;
          long entrySize = entry.getSize();
          if (entrySize > 0) {
            compressedSize += entrySize;
          }
        }
      }
    } catch (IOException exception) {
      FileItem.LOG.error("Unpacking " + archiveFile + " failed", exception);
      handler.handleError(archiveFile, exception);
      return false;
    }
    if (fileCount == 0 && dirCount == 0) {
      return true;
    }
    listener.setCounts(dirCount, fileCount);
    try (TarArchiveInputStream in = new TarArchiveInputStream(new GzipCompressorInputStream(Files.newInputStream(archiveFile)))) {
      for (TarArchiveEntry entry = in.getNextTarEntry(); entry != null; entry = in.getNextTarEntry()) {
        if (monitor.isCanceled()) {
          return false;
        }
        // Lenient parsing, and metadata built from the entry's modification date and mode, apply
        // to every entry kind below.
        RelativePath entryName = RelativePath.parseLenient(entry.getName());
        EntryAttributes metaData = EntryAttributes.of(entry.getLastModifiedDate(), entry.getMode());
        if (entry.isDirectory()) {
          if (!listener.addDirectory(entryName, metaData)) {
            return false;
          }
        } else {
          // A hard link is passed with its target as a path inside the archive, and extraction
          // continues with the next entry right after.
          if (entry.isLink()) {
            String linkName = entry.getLinkName();
            if (linkName != null) {
              listener.addHardLink(entryName, RelativePath.parseLenient(linkName), metaData);
              continue;
            }
          } else if (entry.isSymbolicLink()) {
            String linkName = entry.getLinkName();
            if (linkName != null) {
              // A false result from the sink ends extraction; the link target is passed as written
              // in the archive, without resolving it here.
              if (!listener.addSymbolicLink(entryName, Path.of(linkName), metaData, null)) {
                return false;
              }
              continue;
            }
          }
          
          // Regular files, and link entries without a link name, are written from the tar stream,
          // which is positioned at this entry's data.
          if (listener.addFile(in, entryName, null, entry.getSize(), metaData) == Answer.ABORT) {
            return false;
          }
        }
      }
    } catch (IOException exception) {
      FileItem.LOG.error("Unpacking " + archiveFile + " failed", exception);
      handler.handleError(archiveFile, exception);
      return false;
    }
    return true;
  }

  private boolean unpack7z(Path archiveFile,
          Path targetPath,
          Path exePath,
          Progress listener,
          CancelMonitor monitor,
          OperationHandler handler) {
    // Both counters are filled by the listing callback during the first process run.
    IntCounter dirCount = new IntCounter();
    IntCounter fileCount = new IntCounter();
    boolean skipMode;
    try {
      SevenZipListProcess process
              = new ArchiveCountingCallback(this, exePath.toString(), executor, dirCount, fileCount);
      process.addArgument(archiveFile.toString());
      process.setMonitor(monitor);
      process.run();
      // Encryption is found by the listing, so such archives are refused before anything is
      // extracted.
      if (process.isEncrypted()) {
        String message = "Encrypted files are not yet supported.";
        handler.showError(archiveFile, message);
        return false;
      }
      // Skip mode, taken from the listing, changes the extract arguments below.
      skipMode = process.requiresSkipMode();
    } catch (SevenZipAbortedException exception) {
      return false;
    } catch (SevenZipException exception) {
      FileItem.LOG.error("Unpacking " + archiveFile + " failed", exception);
      handler.handleError(archiveFile, exception);
      return false;
    }
    LOG.debug("Found " + fileCount.get() + " files and " + dirCount.get() + " folders");
    // The combined count gives the extract process its total number of items.
    int count = fileCount.get() + dirCount.get();
    try {
      // The target directory is created before the extract process starts.
      fileSystem.createDirectories(targetPath);
      SevenZipProcess launcher
              = new SevenZipExtractProcess(this, exePath.toString(),
                      "x", executor, skipMode, listener, count);
      // The output directory is joined to -o without a space, e.g. -o/tmp/out.
      launcher.addArgument("-o" + targetPath.toString());
      if (skipMode) {
        // In skip mode, -aos makes the archiver skip files that already exist and -bb2 raises its
        // output log level.
        launcher.addArgument("-aos");
        launcher.addArgument("-bb2");
      }
      // The archive path is added after all switches.
      launcher.addArgument(archiveFile.toString());
      launcher.setMonitor(monitor);
      launcher.run();
    } catch (SevenZipAbortedException exception) {
      return false;
    } catch (IOException exception) {
      FileItem.LOG.error("Unpacking " + archiveFile + " failed", exception);
      handler.handleError(archiveFile, exception);
      return false;
    }
    return true;
  }

}
