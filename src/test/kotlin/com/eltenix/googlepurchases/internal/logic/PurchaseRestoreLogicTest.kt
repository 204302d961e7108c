package com.eltenix.googlepurchases.internal.logic

import com.android.billingclient.api.BillingClient.ProductType
import com.android.billingclient.api.BillingService
import com.android.billingclient.api.Purchase
import com.eltenix.analytics.internal.bridge.EventsRouter
import com.eltenix.googlepurchases.analyticsLines
import com.eltenix.googlepurchases.drainQueues
import com.eltenix.googlepurchases.internal.core.CoreFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PurchaseRestoreLogicTest {

    private fun needRestoreHistory(): Boolean {
        var answer: Boolean? = null
        EventsRouter.isNeedRestoreHistory { answer = it }
        return answer!!
    }

    @Test
    fun subscriptionHistoryIsSentAndTheConnectionEnded() {
        val held = listOf(
            Purchase("""{"orderId":"GPA.3","productId":"premium","purchaseToken":"token-3","autoRenewing":true}"""),
            Purchase("""{"orderId":"GPA.4","productId":"gold","purchaseToken":"token-4","autoRenewing":false}""")
        )
        // Both purchases are held under SUBS, so both are sent, including the one that is not
        // auto-renewing.
        BillingService.purchases[ProductType.SUBS] = held
        // Core restores once per process, so the restore logic is built here as Core builds it.
        EventsRouter.historyReceived = false
        assertTrue(needRestoreHistory())

        PurchaseRestoreLogic(CoreFactory(RuntimeEnvironment.getApplication())).productsRestore()
        drainQueues()

        assertEquals(
            listOf("subscriptionHistory: [${held[0].originalJson}, ${held[1].originalJson}]"),
            analyticsLines().filter { it.startsWith("subscriptionHistory") }
        )
        assertTrue(BillingService.connectedClients.isEmpty())
        // Sending the history marks it received, so no further restore is asked for.
        assertEquals(false, needRestoreHistory())
        BillingService.purchases.clear()
    }

    @Test
    fun aRestoreAskedWhileTheClientIsConnectedIsAnswered() {
        val logic = PurchaseRestoreLogic(CoreFactory(RuntimeEnvironment.getApplication()))
        // Connecting first means productsRestore meets a client that is already connected.
        logic.billingRepositoryRestore.startConnection {}
        drainQueues()
        logic.productsRestore()
        drainQueues()

        assertEquals(1, analyticsLines().count { it.startsWith("subscriptionHistory") })
        assertTrue(BillingService.connectedClients.isEmpty())
    }
}
