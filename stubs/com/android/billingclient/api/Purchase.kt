/*
 * Stand-in for the Google Play Billing Library's Purchase (not served here): its values are read
 * from its JSON when asked for, so a purchase with unreadable JSON fails only where it is read.
 */
package com.android.billingclient.api

import org.json.JSONObject

class Purchase(val originalJson: String) {

    val products: MutableList<String>
        get() = mutableListOf(json().getString("productId"))

    val orderId: String?
        get() = json().optString("orderId").ifEmpty { null }

    val purchaseToken: String
        get() = json().getString("purchaseToken")

    val quantity: Int
        get() = json().optInt("quantity", 1)

    val purchaseState: Int
        get() = json().optInt("purchaseState", PurchaseState.PURCHASED)

    private fun json() = JSONObject(originalJson)

    object PurchaseState {
        const val PURCHASED = 1
        const val PENDING = 2
    }
}
