package com.zenravel.plugin.context.accessor

/**
 * What the path language reads of a request's result: a named parameter, the whole result and the
 * entities it holds by default.
 */
interface IRequestResultContentAccessor {
    fun getParam(paramName: String): Any?
    val data: Any
    /**
     * What a request path of exactly two segments, such as "/request/result", gives.
     */
    val defaultResult: Any?
}
