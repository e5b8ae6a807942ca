/*
 * Callback for Files.walkFileTree. It adds each visited file's size into its DirectorySizeScanner,
 * shows the current directory as progress text and keeps only the first I/O error. It stops the
 * walk once the cancel monitor reports cancellation. It writes straight into the scanner's
 * package-private size and error fields.
 */
package nortania;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

class DirectoryScanVisitor extends SimpleFileVisitor<Path> {
	DirectoryScanVisitor(DirectorySizeScanner scanner, Progress progress, CancelMonitor cancellation) {
		this.scanner = scanner;
		this.progress = progress;
		this.cancellation = cancellation;
	}

	public FileVisitResult recordError(Path file, IOException ioEx) {
		// Only the first error is kept. Later failures are dropped, and the walk goes on unless
		// canceled.
		if (scanner.error == null) {
			scanner.error = ioEx;
		}
		return continueOrTerminate();
	}

	@Override
	public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) {
		progress.setText(TextUtil.forLabel("Scanning " + PathUtil.format(dir)));
		return continueOrTerminate();
	}

	public FileVisitResult addFileSize(Path file, BasicFileAttributes attrs) {
		// Directories add nothing, so the total is the sum of the visited files: two files of 100
		// and 250 bytes give 350.
		scanner.size += attrs.size();
		return continueOrTerminate();
	}

	private FileVisitResult continueOrTerminate() {
		if (cancellation.isCanceled()) {
			return FileVisitResult.TERMINATE;
		}
		return FileVisitResult.CONTINUE;
	}

	@Override
	public FileVisitResult visitFileFailed(Path file, IOException ioEx) {
		return recordError(file, ioEx);
	}

	@Override
	public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
		return addFileSize(file, attrs);
	}

	final Progress progress;
	final CancelMonitor cancellation;
	final DirectorySizeScanner scanner;
}
