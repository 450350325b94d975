package com.zenravel.mk_commons_plugin.api.protocols;

import com.zenravel.mk_commons_plugin.api.ApiError;

/**
 * The answer of a back-end request, given on the main thread: exactly one of success or error is
 * called.
 */
public interface ApiCallback<T> {

    /**
     * The result may be null, e.g. for a Void type or an empty body.
     */
    void success(T result);

    void error(ApiError error);
}
