/*
 * Supplies the BillingClient that BillingRepository builds on each new connection.
 */
package com.eltenix.googlepurchases.internal.googlebilling

import com.android.billingclient.api.BillingClient

internal interface IBillingClientFactory {
    fun createBillingClient(): BillingClient
}
