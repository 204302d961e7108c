/*
 * Supplies the BillingClient that BillingRepositoryRestore builds for each new connection.
 */
package com.eltenix.googlepurchases.internal.googlebilling

import com.android.billingclient.api.BillingClient

internal interface IBillingClientRestoreFactory {
    fun createBillingClient(): BillingClient
}
