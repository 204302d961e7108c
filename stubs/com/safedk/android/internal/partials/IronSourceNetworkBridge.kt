/*
 * Stand-in for the instrumentation bridge com.safedk.android.internal.partials.IronSourceNetworkBridge
 * (not served here): it builds the JSON object as the bridged call would.
 */
package com.safedk.android.internal.partials

import org.json.JSONObject

object IronSourceNetworkBridge {
    @JvmStatic
    fun jsonObjectInit(json: String): JSONObject = JSONObject(json)
}
