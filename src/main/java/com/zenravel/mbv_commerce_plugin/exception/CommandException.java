package com.zenravel.mbv_commerce_plugin.exception;

/**
 * Why a commerce instruction can't run: an error code (ErrorCodes) and its message.
 */
public class CommandException extends Exception {

    /**
     * One of the ErrorCodes values, set once by the constructor.
     */
    private final String errorCode;

    public CommandException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    /**
     * The same text as getMessage.
     */
    public String getErrorMessage() {
        return getMessage();
    }
}
