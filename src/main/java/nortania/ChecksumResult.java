/*
 * Immutable holder for one file's display name and its four hex digests; a file that failed to
 * read has "?" in every digest.
 */
package nortania;

final class ChecksumResult {

    final String name;
    final String md5;
    final String sha1;
    final String sha256;
    final String sha512;

    ChecksumResult(FileEntry record, String md5, String sha1, String sha256, String sha512) {
        name = record.getName();
        this.md5 = md5;
        this.sha1 = sha1;
        this.sha256 = sha256;
        this.sha512 = sha512;
    }
}
