/*
 * Reads a request instruction from JSON: a required key and an arguments object whose members each
 * become a ContentPathVo by name, while valueParams starts empty and stays mutable for callers to
 * fill.
 */
package com.zenravel.client.android.mobyk.`object`.entity.request

import com.zenravel.client.android.mobyk.`object`.path.ContentPathVo

import org.json.JSONObject

class RequestInstructionVo (json: JSONObject){
    val valueParams:MutableMap<String, Any> = mutableMapOf()
    val key:String
    val arguments: MutableMap<String, ContentPathVo>
    init{
        this.key = json.getString("key")
        val argumentsBuilder:MutableMap<String,ContentPathVo> = HashMap()
        val arguments = json.getJSONObject("arguments")
        for (key in arguments?.keys() ?: listOf<String>().iterator()){
            // Each argument member must be a JSON object, or getJSONObject throws.
            argumentsBuilder[key] = ContentPathVo(arguments.getJSONObject(key))
        }
        this.arguments = argumentsBuilder
    }
}
