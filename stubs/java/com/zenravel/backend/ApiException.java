/*
 * Part of the stand-in for the Drupal Commerce REST back end (see BackendServer): a refused
 * request, answered with its HTTP status and {"error_code", "message"}.
 */
package com.zenravel.backend;

final class ApiException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    final int status;
    final String code;

    ApiException(int status, String code, String text) {
        // The app looks for the code inside the message, so the message carries it too.
        super(text + " (" + code + ")");
        this.status = status;
        this.code = code;
    }
}
