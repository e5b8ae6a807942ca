/*
 * Walk visitor that hashes every visited file through ChecksumTask.hashFile and collects the
 * non-null results into the shared list. It also gives each file its own slice of the overall
 * progress. The list and the four digests are owned by the task that created the visitor.
 */
package nortania;

import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.security.MessageDigest;
import java.util.List;

class ChecksumVisitor extends FileWalkVisitor {

    final Progress progress;
    final int total;

    /**
     * Counts files visited so far; it selects the progress slice for the next file.
     */
    private int index;

    final MessageDigest md5;
    final MessageDigest sha1;
    final MessageDigest sha256;
    final MessageDigest sha512;
    final CancelMonitor monitor;
    final List results;
    final ChecksumTask task;

    ChecksumVisitor(ChecksumTask task, Progress progress, int total,
                           MessageDigest md5, MessageDigest sha1, MessageDigest sha256, MessageDigest sha512,
                           CancelMonitor monitor,
                           List results) {
        super();
        this.task = task;
        this.progress = progress;
        this.total = total;
        this.md5 = md5;
        this.sha1 = sha1;
        this.sha256 = sha256;
        this.sha512 = sha512;
        this.monitor = monitor;
        this.results = results;
    }

    @Override
    public boolean visitFile(Path path, FileEntry rec, BasicFileAttributes attrs) {
        // The sub-progress maps this file's byte progress into slice index of total, e.g. the
        // third file of 10 fills the 20–30% range.
        Progress sub = Progress.sub(progress, index++, total);
        progress.setText("Reading " + rec);
        ChecksumResult result = task.hashFile(path, rec, md5, sha1, sha256, sha512, sub, monitor);
        if (result != null) {
            results.add(result);
        }
        // Returning true keeps the walk going even when a file fails or is skipped.
        return true;
    }
}
