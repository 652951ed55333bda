package com.installshield.boot;

/**
 * Thrown when the boot sequence can't go on.
 */
public class BootException extends Exception {

    /**
     * Constructs an instance with a message.
     */
    public BootException(String message) {
        // boot prints this message to standard error before exiting.
        super(message);
    }
}
