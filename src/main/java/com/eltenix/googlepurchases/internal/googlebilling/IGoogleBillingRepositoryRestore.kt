/*
 * Contract implemented by BillingRepositoryRestore: connect with a ready callback, disconnect, and
 * fetch subscription purchases.
 */
package com.eltenix.googlepurchases.internal.googlebilling

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase

internal interface IGoogleBillingRepositoryRestore {
    fun startConnection(billingIsConnected: () -> Unit)
    fun endConnection()
    fun subscriptionsRestore(result: (BillingResult, List<Purchase>) -> Unit)
}
