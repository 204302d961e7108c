/*
 * Creates a BillingClient for history restore with pending purchases enabled. Its purchase updates
 * go to ignorePurchasesUpdate, which does nothing, so only the client from BillingClientFactory
 * reports live purchases to BillingProducts.
 */
package com.eltenix.googlepurchases.internal.googlebilling

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase

internal class BillingClientRestoreFactory(val context: Context) :
    IBillingClientRestoreFactory {

    @Throws(Exception::class)
    override fun createBillingClient(): BillingClient {
        return BillingClient.newBuilder(context).enablePendingPurchases()
            .setListener(::ignorePurchasesUpdate).build()
    }

    companion object {
        private fun ignorePurchasesUpdate(
            result: BillingResult,
            purchasesList: MutableList<Purchase>?
        ) {
        }
    }
}
