/*
 * Contract implemented by BillingRepository: open and close the billing connection, and query
 * product details with results delivered to a listener.
 */
package com.eltenix.googlepurchases.internal.googlebilling

import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.QueryProductDetailsParams

internal interface IGoogleBillingRepository {
    fun startConnection()
    fun endConnection()
    fun queryProductDetailsAsync(queryProductDetails: QueryProductDetailsParams,
        resultProductDetails: ProductDetailsResponseListener)
}
