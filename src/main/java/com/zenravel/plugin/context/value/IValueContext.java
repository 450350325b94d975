package com.zenravel.plugin.context.value;

import com.zenravel.client.android.mobyk.activity.IMobyContext;

/**
 * A context variable whose value the app computes or keeps itself; set returns false when the
 * variable can't be written.
 */
public interface IValueContext<T> {

    T get(IMobyContext context);

    boolean set(IMobyContext context, T value);

    /**
     * Unlike set, clearing reports no result.
     */
    void clear(IMobyContext context);
}
