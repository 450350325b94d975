package com.zenravel.old_foodmarket.foodmarket.model.exception;

/**
 * A cart item is not complete enough to be sent: a required attribute has too few or too many
 * choices. Not an FMException, so that both can be caught side by side.
 */
public class FMVerifyException extends Exception {

    /**
     * A checked exception, so code that builds a cart item must handle it.
     */
    public FMVerifyException(String message) {
        super(message);
    }
}
