/*
 * Stand-in for the app's backend (the tracking server the app signs in to and that commands
 * the vehicles' trackers), for tests and local runs. See BackendServer.
 */
package backend;

/**
 * A file kept in memory: an uploaded part, a seed image or a generated report.
 */
final class StoredFile {

    final String name;
    final String contentType;
    final byte[] bytes;

    StoredFile(String name, String contentType, byte[] bytes) {
        this.name = name;
        this.contentType = contentType;
        this.bytes = bytes;
    }
}
