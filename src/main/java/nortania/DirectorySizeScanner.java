/*
 * Holds one directory's running size total and first error while DirectoryScanVisitor walks it,
 * and later writes the total to the entry.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

final class DirectorySizeScanner {
	public DirectorySizeScanner(FileEntry node, Path path) {
		this.node = node;
		this.path = path;
	}

	final void applySize() {
		// A zero total, from an empty directory or a canceled scan, leaves the entry's size
		// untouched.
		if (size > 0) {
			node.setSize(size);
		}
	}

	final void scan(Progress progress, CancelMonitor foreman) {
		try {
			Files.walkFileTree(path, new DirectoryScanVisitor(this, progress, foreman));
		} catch (IOException ioEx) {
			if (error == null) {
				error = ioEx;
			}
		}
		// Canceled scans discard partial totals, so applySize writes no incomplete size.
		if (foreman.isCanceled()) {
			size = 0;
		}
	}

	private final FileEntry node;
	private final Path path;

	long size;
	IOException error;
}
