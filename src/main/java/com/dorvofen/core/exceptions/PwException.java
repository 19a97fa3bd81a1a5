package com.dorvofen.core.exceptions;

/**
 * A failure inside a Dorvofen module.
 */
public class PwException extends Exception {

    public PwException(String message) {
        super(message);
    }

    public PwException(String message, Throwable cause) {
        super(message, cause);
    }
}
