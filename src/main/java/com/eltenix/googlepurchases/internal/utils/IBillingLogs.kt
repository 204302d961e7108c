package com.eltenix.googlepurchases.internal.utils

import com.android.billingclient.api.BillingResult

/**
 * Builds module-tagged billing messages and sends them to the log at debug or error level.
 */
internal interface IBillingLogs {

    /**
     * @return detailed billing response message with responseCode
     */
    fun getBillingMessage(billingResult: BillingResult): String

    /**
     * @return string prefixed with purchase module tag
     */
    fun getMessage(value: String): String

    /**
     * Sends each value as a debug log.
     */
    fun sendDebugLog(vararg values: String)

    /**
     * Sends each value as an error log.
     */
    fun sendErrorLog(vararg values: String)

}
