/*
 * Background job that expands the selected entries into files, hashes each one, and returns a
 * callback that opens the result page. run creates the four MessageDigest objects once and passes
 * them through ChecksumVisitor to hashFile for every file. That reuse is why hashFile must reset
 * them before each file. Results are sorted by name before display. Returning null (unknown
 * algorithm, failed scan, no files, aborted walk) yields no page.
 */
package nortania;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ChecksumTask implements ProgressTask {

    final FileItem directory;
    final Set paths;
    final Selection selection;
    final ChecksumAction owner;

    ChecksumTask(ChecksumAction action, FileItem item, Set set, Selection selection) {
        owner = action;
        directory = item;
        paths = set;
        this.selection = selection;
    }

    @Override
    public TaskResult run(@NotNull Progress progress, @NotNull CancelMonitor monitor) {
        MessageDigest md5;
        MessageDigest sha1;
        MessageDigest sha256;
        MessageDigest sha512;
        try {
            md5 = MessageDigest.getInstance("MD5");
            sha1 = MessageDigest.getInstance("SHA-1");
            sha256 = MessageDigest.getInstance("SHA-256");
            sha512 = MessageDigest.getInstance("SHA-512");
        } catch (NoSuchAlgorithmException e) {
            ChecksumAction.LOG.error(e);
            return null;
        }

        progress.setText("Searching paths");
        // The directory item expands the selected entries into paths, and the scan collects the
        // files beneath them, watching the monitor.
        FileScan helper = FileScan.scan(directory.expand(paths), monitor, true, false);
        if (helper == null) {
            return null;
        }
        int total = helper.getFileCount();
        // An empty scan returns before any digest work, so no empty result page is shown.
        if (total == 0) {
            return null;
        }

        List results = new ArrayList();
        if (!helper.walk(new ChecksumVisitor(this, progress, total, md5, sha1, sha256, sha512, monitor, results), monitor)) {
            return null;
        }

        // The walk fills results in visit order; sorting by name gives the table and copied text a
        // stable order.
        results.sort(Comparator.comparing((Function<ChecksumResult, String>) x -> x.name));

        Selection currentSelection = selection;
        // The page is built inside the returned callback and not here, so it is created only when
        // the task framework invokes it with its context.
        return outerTarget -> {
            BaseEditor page = new ChecksumPage(results, "Calculate Checksum", directory.getPath(), owner.fileOperations, owner.config,
                            owner.settings, outerTarget);
            page.setParent(currentSelection.getShell());
            page.open(null);
        };
    }

    @Nullable
    final ChecksumResult hashFile(Path path,
            FileEntry record, MessageDigest md5, MessageDigest sha1, MessageDigest sha256, MessageDigest sha512,
            Progress progress, CancelMonitor monitor) {
        // The same digest instances serve every file, so leftover state from a cancelled or failed
        // earlier file must be cleared here.
        md5.reset();
        sha1.reset();
        sha256.reset();
        sha512.reset();
        try (InputStream inputStream = Files.newInputStream(path)) {
            long totalSize = Files.size(path);
            // Each 128 KiB chunk read is fed to all four digests, so the file is read only once.
            byte[] buffer = new byte[131072];
            long sum = 0;
            for (int nb = inputStream.read(buffer); nb >= 0; nb = inputStream.read(buffer)) {
                md5.update(buffer, 0, nb);
                sha1.update(buffer, 0, nb);
                sha256.update(buffer, 0, nb);
                sha512.update(buffer, 0, nb);
                // Progress is only reported for non-empty sizes; Math.min caps it if the file
                // grows while being read, e.g. 300 bytes read of a recorded 200 shows 200/200.
                if (totalSize > 0) {
                    sum += nb;
                    progress.update(Math.min(sum, totalSize), totalSize);
                }
                if (monitor.isCanceled()) {
                    // A null result tells the visitor to drop this file; the digests keep partial
                    // state until the next reset.
                    return null;
                }
            }
        } catch (IOException e) {
            String s = "?";
            // An unreadable file still gets a row, with "?" in place of every digest.
            return new ChecksumResult(record, s, s, s, s);
        }

        // digest() completes the hash and resets each instance.
        String md5text = TextUtil.toHex(md5.digest(), false);
        String sha1text = TextUtil.toHex(sha1.digest(), false);
        String sha256text = TextUtil.toHex(sha256.digest(), false);
        String sha512text = TextUtil.toHex(sha512.digest(), false);
        return new ChecksumResult(record, md5text, sha1text, sha256text, sha512text);
    }
}
