/*
 * Stand-in for the Google Play Billing Library's result and listener types (not served here).
 */
package com.android.billingclient.api

/**
 * This stub builds a result directly through a public constructor, with the debug message empty by
 * default, unlike the Play Billing Library, where a BillingResult is built through
 * BillingResult.newBuilder().
 */
class BillingResult(val responseCode: Int, val debugMessage: String = "")

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?)
}

fun interface ProductDetailsResponseListener {
    fun onProductDetailsResponse(billingResult: BillingResult, productDetailsList: MutableList<ProductDetails>)
}

fun interface PurchasesResponseListener {
    fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: List<Purchase>)
}
