/*
 * Checked exception that carries only a caller-supplied message, so every throwing method must
 * declare it or catch it.
 */
package app.ralrarix.ultra.lyricslk.exceptions;

public class ServerNotRespondingException extends Exception {
    public ServerNotRespondingException(String message) {
        super(message);
    }
}
