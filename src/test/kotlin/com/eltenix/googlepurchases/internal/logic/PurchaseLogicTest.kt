package com.eltenix.googlepurchases.internal.logic

import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClient.ProductType
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.BillingService
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProxyBillingActivity
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.Purchase.PurchaseState
import com.eltenix.googlepurchases.analyticsLines
import com.eltenix.googlepurchases.drainQueues
import com.eltenix.googlepurchases.internal.core.CoreFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PurchaseLogicTest {
    private val ok = BillingResult(BillingResponseCode.OK)
    private val userCanceled = BillingResult(1, "canceled")

    @Before
    fun setUp() {
        // BillingService is one object for the whole process, so its catalogue is reset before
        // each test.
        BillingService.products.clear()
        BillingService.products += ProductDetails(
            "coins", ProductType.INAPP, ProductDetails.OneTimePurchaseOfferDetails(1990000, "EUR")
        )
        PurchaseLogic(CoreFactory(RuntimeEnvironment.getApplication())).startSDK()
    }

    @After
    fun tearDown() {
        // The drain comes first so that handling still queued from the test finishes before the
        // clients are dropped.
        drainQueues()
        // A failed test leaves its client connected; it must not receive the next test's updates.
        BillingService.connectedClients.clear()
    }

    /**
     * Quantity 3 scales the reported price, and the state comes from the caller.
     */
    private fun coins(state: Int) = Purchase(
        """{"orderId":"GPA.1","productId":"coins","purchaseToken":"token-1","quantity":3,"purchaseState":$state}"""
    )

    private fun payments() = analyticsLines().filter { it.startsWith("autoPayment") }

    /**
     * Sends one update to every connected client, then waits for the module's queued handling of
     * it.
     */
    private fun update(result: BillingResult, purchase: Purchase) {
        BillingService.sendPurchasesUpdate(result, mutableListOf(purchase))
        drainQueues()
    }

    @Test
    fun oneTimePurchaseIsReportedWhileTheProxyActivityIsShown() {
        val activity = Robolectric.buildActivity(ProxyBillingActivity::class.java).create()
        drainQueues()
        assertEquals(1, BillingService.connectedClients.size)

        // A non-OK result and JSON that cannot be read must both be dropped without a payment
        // line.
        update(userCanceled, coins(PurchaseState.PURCHASED))
        update(ok, Purchase("{not json"))
        assertTrue(payments().isEmpty())

        update(ok, coins(PurchaseState.PURCHASED))
        // 3 coins at 1990000 micros each give 3 × 1.99 = 5.97 EUR, and the last field is 0 for
        // this one-time product.
        assertEquals(listOf("autoPayment: GPA.1, 5.97, coins, token-1, EUR, 0"), payments())
        // Reporting the purchase does not end the connection; only destroying the activity does.
        assertEquals(1, BillingService.connectedClients.size)

        activity.destroy()
        drainQueues()
        assertTrue(BillingService.connectedClients.isEmpty())
    }

    @Test
    fun pendingPurchaseKeepsTheConnectionUntilItIsPurchased() {
        val activity = Robolectric.buildActivity(ProxyBillingActivity::class.java).create()
        drainQueues()
        update(ok, coins(PurchaseState.PENDING))
        // While the purchase is pending, destroying the activity leaves the client connected, so
        // the later update still reaches it.
        activity.destroy()
        drainQueues()
        assertTrue(payments().isEmpty())
        assertEquals(1, BillingService.connectedClients.size)

        update(ok, coins(PurchaseState.PURCHASED))
        assertEquals(1, payments().size)
        // Once the pending purchase is purchased, the connection is ended.
        assertTrue(BillingService.connectedClients.isEmpty())
    }

    @Test
    fun subscriptionPurchaseIsReportedPerPricingPhase() {
        // There are two phases, free and then 4990000 micros, and each gives one autoPayment line:
        // 0.0 and 4.99, both with 1 as the last field.
        val phases = listOf(ProductDetails.PricingPhase(0, "USD"), ProductDetails.PricingPhase(4990000, "USD"))
        BillingService.products += ProductDetails(
            "premium", ProductType.SUBS,
            subscriptionOfferDetails = listOf(ProductDetails.SubscriptionOfferDetails(ProductDetails.PricingPhases(phases)))
        )
        val activity = Robolectric.buildActivity(ProxyBillingActivity::class.java).create()
        drainQueues()
        update(ok, Purchase("""{"orderId":"GPA.2","productId":"premium","purchaseToken":"token-2","autoRenewing":true,"purchaseState":2}"""))
        assertTrue(payments().isEmpty())
        update(ok, Purchase("""{"orderId":"GPA.2","productId":"premium","purchaseToken":"token-2","autoRenewing":true}"""))
        assertEquals(
            listOf("autoPayment: GPA.2, 0.0, premium, token-2, USD, 1", "autoPayment: GPA.2, 4.99, premium, token-2, USD, 1"),
            payments()
        )
        activity.destroy()
    }
}
