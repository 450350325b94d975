package com.zenravel.plugin.context.accessor;

/**
 * What the paths read of the application itself: the identifier of this installation.
 */
public interface IApplicationContentAccessor {

    /**
     * Returned as Object, so callers must not assume a String.
     */
    Object getUniqueIdentifier();
}
