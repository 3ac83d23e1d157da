// Stand-in of okaeri-configs written for the InteractiveAuction project (not the real library).
package eu.okaeri.configs.exception;

/** Unchecked error for failures while reading, converting or writing a config. */
public class OkaeriException extends RuntimeException {

    public OkaeriException(String message) {
        super(message);
    }

    public OkaeriException(String message, Throwable cause) {
        super(message, cause);
    }
}
