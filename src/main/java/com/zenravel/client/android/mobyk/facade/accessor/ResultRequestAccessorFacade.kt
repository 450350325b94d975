/*
 * Presents an entities result to plugins as request-result content, so parameters, raw data and
 * the default result all read from the one wrapped result.
 */
package com.zenravel.client.android.mobyk.facade.accessor

import com.zenravel.client.android.mobyk.`object`.entity.IEntitiesResult
import com.zenravel.plugin.context.accessor.IRequestResultContentAccessor

class ResultRequestAccessorFacade(val result: IEntitiesResult):IRequestResultContentAccessor{
    override fun getParam(paramName: String): Any? {
        // Delegates to the result's getParams lookup by name.
        return result.getParams(paramName)
    }
    override val data: Any
        get() {
            return result
        }
    /**
     * The default result is the entities loaded so far, not the params.
     */
    override val defaultResult: Any?
        get() {
            return result.currentEntities
        }

}
