/*
 * Receives purchase updates from the tracking BillingClient and turns each successful in-app or
 * subscription purchase into a product details query. Each update is moved onto
 * QueueManager.runIncoming, where the purchase JSON is logged and its product type parsed.
 * getProductDetails then builds QueryProductDetailsParams and passes them to the single registered
 * IQueryProductDetailsParams listener, together with the order id, token, quantity and state.
 */
package com.eltenix.googlepurchases.internal.googlebilling

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.eltenix.googlepurchases.internal.queue.QueueManager
import com.eltenix.googlepurchases.internal.utils.BillingLogs

internal class BillingProducts : IGoogleBillingProducts {

    /**
     * Only one listener is kept: a later addQueryProductDetailsListener call replaces the earlier
     * one. While it is null, getProductDetails drops purchases.
     */
    private var listener: IQueryProductDetailsParams? = null

    override fun addQueryProductDetailsListener(listener: IQueryProductDetailsParams) {
        this.listener = listener
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        QueueManager.runIncoming {
            try {
                // Only OK responses are processed; any other code, such as a user cancel, is
                // logged at debug level and nothing is forwarded.
                when (billingResult.responseCode) {
                    BillingClient.BillingResponseCode.OK -> {
                        // A null purchases list means nothing is done, even on OK.
                        purchases?.forEach { purchase ->
                            val purchaseJSON = purchase.originalJson
                            BillingLogs.sendDebugLog(BillingLogs.getMessage(purchaseJSON))

                            // INAPP and SUBS take the same path; a purchase whose parsed type is
                            // neither is logged above but not forwarded.
                            val productType = JsonParser.prepareProductType(purchaseJSON)
                            if (productType == BillingClient.ProductType.INAPP) {
                                // A null orderId is sent as an empty string.
                                getProductDetails(
                                    purchase.products,
                                    purchase.orderId ?: "",
                                    purchase.purchaseToken,
                                    productType,
                                    purchase.quantity,
                                    purchase.purchaseState
                                )
                            } else if (productType == BillingClient.ProductType.SUBS) {
                                getProductDetails(
                                    purchase.products,
                                    purchase.orderId ?: "",
                                    purchase.purchaseToken,
                                    productType,
                                    purchase.quantity,
                                    purchase.purchaseState
                                )
                            }
                        }
                    }
                    else -> {
                        BillingLogs.sendDebugLog(BillingLogs.getBillingMessage(billingResult))
                    }
                }
            } catch (e: Exception) {
                BillingLogs.sendErrorLog(BillingLogs.getMessage(e.toString()))
            } catch (e: NoClassDefFoundError) {
                BillingLogs.sendErrorLog(BillingLogs.getMessage(e.toString()))
            }
        }
    }

    // Builds the product details query for the purchased products and passes it to the listener
    private fun getProductDetails(
        productIDList: List<String>,
        orderId: String,
        purchaseToken: String,
        productType: String,
        quantity: Int,
        purchaseState: Int
    ) {
        val productDetailsListener = listener ?: return
        val params: QueryProductDetailsParams? = try {
            // Every product id becomes one Product of the same type. For example, products [a, b]
            // of a SUBS purchase give one query with two SUBS entries.
            val productList = productIDList.map { productId ->
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(productType)
                    .build()
            }
            // An empty product list yields null, so the listener is not called for that purchase.
            if (productList.isNotEmpty()) {
                QueryProductDetailsParams.newBuilder().setProductList(productList).build()
            } else {
                null
            }
        } catch (e: Exception) {
            BillingLogs.sendErrorLog(BillingLogs.getMessage(e.toString()))
            null
        } catch (e: NoClassDefFoundError) {
            BillingLogs.sendErrorLog(BillingLogs.getMessage(e.toString()))
            null
        }
        if (params != null) {
            productDetailsListener.productsUpdated(orderId, purchaseToken, quantity, purchaseState, params)
        }
    }
}
