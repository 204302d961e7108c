/*
 * Receives a purchase's order id, token, quantity and state plus a product details query.
 */
package com.eltenix.googlepurchases.internal.googlebilling

import com.android.billingclient.api.QueryProductDetailsParams

internal interface IQueryProductDetailsParams {
    fun productsUpdated(
        orderId: String,
        purchaseToken: String,
        quantity: Int,
        purchaseState: Int,
        queryParams: QueryProductDetailsParams
    )
}
