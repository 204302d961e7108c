/*
 * Creates a BillingClient for live purchase tracking with pending purchases enabled, routing every
 * purchase update to the injected listener, which CoreFactory sets to BillingProducts; builder
 * failures propagate to the caller.
 */
package com.eltenix.googlepurchases.internal.googlebilling

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PurchasesUpdatedListener

internal class BillingClientFactory(
    val context: Context, private val listener: PurchasesUpdatedListener
) : IBillingClientFactory {

    @Throws(Exception::class)
    override fun createBillingClient(): BillingClient {
        return BillingClient.newBuilder(context)
            .enablePendingPurchases()
            .setListener(listener)
            .build()
    }
}
