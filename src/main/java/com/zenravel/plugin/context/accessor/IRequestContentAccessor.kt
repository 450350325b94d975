package com.zenravel.plugin.context.accessor

/**
 * What the path language reads of a request: its payload and the accessor of its result.
 */
interface IRequestContentAccessor {
    /**
     * PathParser reads every "/request/..." path of two or more segments through this.
     */
    val resultAccessor: IRequestResultContentAccessor
    val data: Any?
}
