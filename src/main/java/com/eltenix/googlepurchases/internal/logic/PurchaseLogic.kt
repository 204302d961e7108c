/*
 * Turns purchase updates into payment analytics events and keeps the billing connection open only
 * while it is needed. startSDK subscribes this object to billing-activity lifecycle events and to
 * product-detail updates. Creating the proxy activity opens the connection, and destroying it
 * closes the connection unless pending purchases are still awaited. Each update queries product
 * details and reports the prices. A completed purchase closes the connection once no pending token
 * is left and the activity is gone.
 */
package com.eltenix.googlepurchases.internal.logic

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.eltenix.analytics.internal.bridge.EventsRouter
import com.eltenix.googlepurchases.internal.core.ICoreFactory
import com.eltenix.googlepurchases.internal.googlebilling.IGoogleBillingProducts
import com.eltenix.googlepurchases.internal.googlebilling.IGoogleBillingRepository
import com.eltenix.googlepurchases.internal.googlebilling.IQueryProductDetailsParams
import com.eltenix.googlepurchases.internal.lifecycle.ILifecycle
import com.eltenix.googlepurchases.internal.lifecycle.ILifecycleRepository
import com.eltenix.googlepurchases.internal.queue.QueueManager
import com.eltenix.googlepurchases.internal.utils.BillingLogs

internal class PurchaseLogic(iCoreFactory: ICoreFactory) : IPurchaseLogic, ILifecycle,
    IQueryProductDetailsParams {

    private val lifecycleRepository: ILifecycleRepository = iCoreFactory.lifeCycle
    private val billingProducts: IGoogleBillingProducts = iCoreFactory.billingProducts
    private val billingRepository: IGoogleBillingRepository = iCoreFactory.billingRepository

    /**
     * Guards startSDK so this object is registered with each source only once, since a second
     * registration would deliver every event twice.
     */
    private var started = false
    private var billingActivityActive = false
    /**
     * Tokens of purchases reported as pending; the same token may appear more than once.
     */
    private var pendedTokens: ArrayList<String> = arrayListOf()

    override fun onBillingActivityCreated() {
        QueueManager.runIncoming {
            billingActivityActive = true
            billingRepository.startConnection()
        }
    }

    override fun onBillingActivityDestroy() {
        QueueManager.runIncoming {
            billingActivityActive = false
            //while pending purchases are still awaited, the connection stays open
            if (pendedTokens.isEmpty()) billingRepository.endConnection()
        }
    }

    override fun productsUpdated(
        orderId: String,
        purchaseToken: String,
        quantity: Int,
        purchaseState: Int,
        queryParams: QueryProductDetailsParams
    ) {
        // The purchase fields are captured here so the product details returned by the query are
        // reported with this purchase's state, quantity and token.
        billingRepository.queryProductDetailsAsync(queryParams) { result, products ->
            processProductDetails(
                purchaseState,
                quantity,
                orderId,
                purchaseToken,
                this,
                result,
                products
            )
        }
    }

    override fun startSDK() {
        if (!started) {
            started = true
            lifecycleRepository.addLifeCycleListener(this)
            billingProducts.addQueryProductDetailsListener(this)
        }
    }

    companion object {
        /**
         * Walks every returned product and handles one-time and subscription offers separately, so
         * a product that carries both kinds of details goes through both branches.
         */
        private fun processProductDetails(
            purchaseState: Int,
            quantity: Int,
            orderId: String,
            purchaseToken: String,
            logic: PurchaseLogic,
            result: BillingResult,
            products: MutableList<ProductDetails>
        ) {
            // On a failed query nothing is reported and pendedTokens stays unchanged, so a
            // connection kept open for pending purchases stays open.
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                for (productDetails in products) {
                    productDetails.oneTimePurchaseOfferDetails?.let { offerDetails ->
                        when (purchaseState) {
                            Purchase.PurchaseState.PURCHASED -> {
                                // Prices arrive in micros: 1990000 micros becomes 1.99, and with
                                // quantity 3 the reported price is 5.97. A quantity of 0 or 1
                                // keeps the unit price.
                                var price = offerDetails.priceAmountMicros.toDouble() / 1000000
                                if (quantity > 1) price *= quantity
                                EventsRouter.autoPayment(
                                    orderId,
                                    price,
                                    productDetails.productId,
                                    purchaseToken,
                                    offerDetails.priceCurrencyCode,
                                    0
                                )
                                // Every entry of the token is dropped, also when it was reported
                                // pending more than once.
                                logic.pendedTokens.removeAll { it == purchaseToken }
                                // Also runs for a purchase that was never pending, so such a
                                // purchase can close the connection too.
                                if (logic.pendedTokens.isEmpty() && !logic.billingActivityActive) {
                                    logic.billingRepository.endConnection()
                                }
                            }

                            Purchase.PurchaseState.PENDING -> {
                                // Pending tokens are recorded only for products with one-time
                                // offer details, once per such product in the result.
                                logic.pendedTokens.add(purchaseToken)
                            }

                            else -> Unit
                        }
                    }
                    // Purchased subscriptions send one event per pricing phase of every offer, and
                    // ignore quantity.
                    if (purchaseState == Purchase.PurchaseState.PURCHASED) productDetails.subscriptionOfferDetails?.let { offerDetails ->
                        for (subscriptionOfferDetails in offerDetails) {
                            // For example, a trial phase at 0 micros followed by a 4990000 phase
                            // yields two events, priced 0.0 and 4.99.
                            for (pricingPhase in subscriptionOfferDetails.pricingPhases.pricingPhaseList) {
                                EventsRouter.autoPayment(
                                    orderId,
                                    pricingPhase.priceAmountMicros.toDouble() / 1000000,
                                    productDetails.productId,
                                    purchaseToken,
                                    pricingPhase.priceCurrencyCode,
                                    1
                                )
                            }
                        }
                    }
                }
            } else {
                // Only the billing message is logged, and the purchase gets no event.
                BillingLogs.sendDebugLog(BillingLogs.getBillingMessage(result))
            }

        }
    }
}
