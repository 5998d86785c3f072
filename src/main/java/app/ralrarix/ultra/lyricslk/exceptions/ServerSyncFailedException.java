/*
 * Checked exception holding just a message string; it has no cause or extra fields, unlike richer
 * exception types.
 */
package app.ralrarix.ultra.lyricslk.exceptions;

public class ServerSyncFailedException extends Exception {
    public ServerSyncFailedException(String message) {
        super(message);
    }
}
