/*
 * Stand-in for the app's backend (the tracking server the app signs in to and that commands
 * the vehicles' trackers), for tests and local runs. See BackendServer.
 */
package backend;

/**
 * An application error: the server answers it with HTTP 200, a status other than "success" and the
 * message.
 */
final class ApiError extends RuntimeException {

    private static final long serialVersionUID = 1L;

    final String status;

    ApiError(String message) {
        this("error", message);
    }

    ApiError(String status, String message) {
        super(message);
        this.status = status;
    }
}
