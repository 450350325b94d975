/*
 * Adapts an entities result to the plugin request-content accessor, exposing it only through a
 * result accessor while the request's own data is always null.
 */
package com.zenravel.client.android.mobyk.facade.accessor

import com.zenravel.client.android.mobyk.`object`.entity.IEntitiesResult
import com.zenravel.plugin.context.accessor.IRequestContentAccessor
import com.zenravel.plugin.context.accessor.IRequestResultContentAccessor

class RequestAccessorFacade(val result: IEntitiesResult):IRequestContentAccessor{
    /**
     * Builds a new ResultRequestAccessorFacade on every read rather than caching one.
     */
    override val resultAccessor: IRequestResultContentAccessor
        get() = ResultRequestAccessorFacade(result)
    override val data: Any?
        get() = null
}
