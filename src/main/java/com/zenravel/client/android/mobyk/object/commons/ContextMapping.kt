/*
 * Parses context mappings from JSON, each pairing a key with a content path built from its "value"
 * object; the companion builds a list of them from a "values" array, keeping array order.
 */
package com.zenravel.client.android.mobyk.`object`.commons

import com.zenravel.client.android.mobyk.`object`.path.ContentPathVo

import org.json.JSONObject

class ContextMapping(json:JSONObject) {
    val key:String
    val value: ContentPathVo

    init {
        this.key = json.getString("key")
        val jsonValue = json.getJSONObject("value")
        this.value = ContentPathVo(jsonValue)
    }

    companion object {
        @JvmStatic
        fun generateContextMapping(json:JSONObject):List<ContextMapping>{
            val arrayJson = json.getJSONArray("values")
            val results:MutableList<ContextMapping> = mutableListOf()
            // For an empty array the range 0..-1 is empty, so the result is an empty list; each
            // element must be an object or getJSONObject throws.
            for (index in 0..(arrayJson.length() -1)){
                val data = arrayJson.getJSONObject(index)
                results.add(ContextMapping(data))
            }
            return results
        }
    }
}
