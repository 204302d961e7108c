/*
 * Builds strings prefixed with the purchase module tag, including billing response details, and
 * forwards log strings to the analytics events router at debug or error level.
 */
package com.eltenix.googlepurchases.internal.utils

import com.android.billingclient.api.BillingResult
import com.eltenix.analytics.external.DTDLogLevel
import com.eltenix.analytics.internal.bridge.EventsRouter

internal object BillingLogs : IBillingLogs {

    const val billingTag = "[Purchase Module]"

    /**
     * The response code is always included; the debug message is added as a second tagged line
     * only when it is non-empty.
     */
    override fun getBillingMessage(billingResult: BillingResult): String {
        val result = StringBuilder()

        result.append("$billingTag: responseCode: ${billingResult.responseCode}")

        if (billingResult.debugMessage.isNotEmpty()) {
            result.append("\n$billingTag: debugMessage: ${billingResult.debugMessage}")
        }
        return result.toString()
    }

    override fun getMessage(value: String): String {
        return "$billingTag: $value"
    }

    /**
     * Each value is sent as its own entry without adding the tag; an empty call sends nothing.
     */
    override fun sendDebugLog(vararg values: String) {
        values.forEach {
            EventsRouter.sendLog(logLevel = DTDLogLevel.Debug, message = it, parameters = null)
        }
    }

    override fun sendErrorLog(vararg values: String) {
        values.forEach {
            EventsRouter.sendLog(logLevel = DTDLogLevel.Error, message = it, parameters = null)
        }
    }

}
