/*
 * Stand-in for the analytics library's EventsRouter, the host library this module reports to (not
 * served here). Each call writes one line with its values to Android's log under the tag
 * "EventsRouter"; history restore is asked for until a subscription history has been received.
 */
package com.eltenix.analytics.internal.bridge

import android.util.Log
import com.eltenix.analytics.external.DTDLogLevel

object EventsRouter {
    private const val TAG = "EventsRouter"

    @Volatile
    internal var historyReceived = false

    fun doNotRestoreUser() {
        Log.i(TAG, "doNotRestoreUser")
    }

    fun sendLog(logLevel: DTDLogLevel, message: String, parameters: Throwable?) {
        when (logLevel) {
            DTDLogLevel.Debug -> Log.d(TAG, message, parameters)
            DTDLogLevel.Error -> Log.e(TAG, message, parameters)
        }
    }

    fun isNeedRestoreHistory(callback: (Boolean) -> Unit) {
        val needRestoreHistory = !historyReceived
        Log.i(TAG, "isNeedRestoreHistory: $needRestoreHistory")
        callback(needRestoreHistory)
    }

    fun autoPayment(
        orderId: String,
        price: Double,
        productId: String,
        purchaseToken: String,
        currency: String,
        isSubscription: Int
    ) {
        Log.i(TAG, "autoPayment: $orderId, $price, $productId, $purchaseToken, $currency, $isSubscription")
    }

    fun subscriptionHistory(purchases: List<String>) {
        historyReceived = true
        Log.i(TAG, "subscriptionHistory: $purchases")
    }
}
