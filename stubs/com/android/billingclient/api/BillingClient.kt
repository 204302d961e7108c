/*
 * Stand-in for the Google Play Billing Library's BillingClient and the billing service behind it
 * (not served here). It answers unpaid: the catalogue and the held purchases start empty, and no
 * purchase update is sent by itself; only test code fills them and has BillingService hand an
 * update to the connected clients, as the store does when a purchase flow ends.
 */
package com.android.billingclient.api

import android.content.Context
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class BillingClient private constructor(internal val listener: PurchasesUpdatedListener) {

    val isReady: Boolean
        get() = this in BillingService.connectedClients

    fun startConnection(stateListener: BillingClientStateListener) {
        BillingService.connectedClients.add(this)
        stateListener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))
    }

    fun endConnection() {
        BillingService.connectedClients.remove(this)
    }

    fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) {
        val details = BillingService.products.filter { product ->
            params.productList.any { it.productId == product.productId && it.productType == product.productType }
        }
        listener.onProductDetailsResponse(BillingResult(BillingResponseCode.OK), details.toMutableList())
    }

    fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) {
        val held = BillingService.purchases[params.productType].orEmpty()
        listener.onQueryPurchasesResponse(BillingResult(BillingResponseCode.OK), held)
    }

    class Builder internal constructor() {
        private lateinit var listener: PurchasesUpdatedListener

        fun enablePendingPurchases(): Builder = this

        fun setListener(listener: PurchasesUpdatedListener): Builder = apply { this.listener = listener }

        fun build(): BillingClient = BillingClient(listener)
    }

    object BillingResponseCode {
        const val OK = 0
    }

    object ProductType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    companion object {
        @JvmStatic
        fun newBuilder(context: Context): Builder = Builder()
    }
}

/**
 * The billing service the clients talk to: its catalogue, the purchases it holds by product type,
 * and the clients connected to it.
 */
object BillingService {
    val products: MutableList<ProductDetails> = CopyOnWriteArrayList()
    val purchases: MutableMap<String, List<Purchase>> = ConcurrentHashMap()
    internal val connectedClients: MutableList<BillingClient> = CopyOnWriteArrayList()

    /** Hands a purchase update to the listener of each connected client. */
    fun sendPurchasesUpdate(result: BillingResult, purchases: MutableList<Purchase>?) {
        connectedClients.forEach { it.listener.onPurchasesUpdated(result, purchases) }
    }
}
