/*
 * Holds a message of an ad id, a command and optional JSON parameters, which fromJson builds from
 * a JSON string.
 */
package com.ironsource

import com.safedk.android.internal.partials.IronSourceNetworkBridge
import org.json.JSONException
import org.json.JSONObject

data class MessageToNative(
    public val adId: String,
    public val command: String,
    public val params: JSONObject?
) {

    public companion object {
        @Throws(JSONException::class)
        @JvmStatic
        public fun fromJson(jsonStr: String): MessageToNative {
            val json = IronSourceNetworkBridge.jsonObjectInit(jsonStr)
            // A missing adId or command makes getString throw JSONException, while optJSONObject
            // yields null for absent or non-object params.
            val adId = json.getString("adId")
            val command = json.getString("command")
            val params = json.optJSONObject("params")
            return MessageToNative(adId, command, params)
        }
    }
}
