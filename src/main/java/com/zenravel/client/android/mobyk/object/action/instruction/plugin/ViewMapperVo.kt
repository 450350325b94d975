/*
 * Reads a view mapping from JSON: a required key plus an arguments object whose every member
 * becomes a ContentPathVo under the same name.
 */
package com.zenravel.client.android.mobyk.`object`.action.instruction.plugin

import com.zenravel.client.android.mobyk.`object`.path.ContentPathVo

import org.json.JSONObject

class ViewMapperVo (json:JSONObject){

    val key:String
    val arguments:Map<String,ContentPathVo>
    init{
        this.key = json.getString("key")
        val argumentsBuilder:MutableMap<String,ContentPathVo> = HashMap()
        val arguments = json.getJSONObject("arguments")
        for (key in arguments?.keys() ?: listOf<String>().iterator()){
            // Each argument member must itself be a JSON object or getJSONObject throws;
            // {"a":{...}} maps "a" to one ContentPathVo.
            argumentsBuilder[key] = ContentPathVo(arguments.getJSONObject(key))
        }
        this.arguments = argumentsBuilder
    }
}
