/*
 * Checks that auto tracking does nothing before initialization, and that repeated initialize and
 * startAutoTracking calls still give one doNotRestoreUser and one history check in the log. It
 * then checks that showing and destroying the proxy billing activity connects and then disconnects
 * one billing client.
 */
package com.eltenix.googlepurchases.external

import com.android.billingclient.api.BillingService
import com.android.billingclient.api.ProxyBillingActivity
import com.eltenix.googlepurchases.analyticsLines
import com.eltenix.googlepurchases.drainQueues
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The only test that goes through the module's one-per-process setup. */
@RunWith(RobolectricTestRunner::class)
class DTDGooglePurchasesTest {

    @Test
    fun autoTrackingStartsOnceAfterInitialize() {
        DTDGooglePurchases.startAutoTracking()
        drainQueues()
        // No isNeedRestoreHistory line means the call before initialize started nothing.
        assertTrue(analyticsLines().none { it.startsWith("isNeedRestoreHistory") })

        val application = RuntimeEnvironment.getApplication()
        DTDGooglePurchases.initialize(application)
        // The repeated calls must be ignored, since the counts of exactly one below depend on it.
        DTDGooglePurchases.initialize(application)
        DTDGooglePurchases.startAutoTracking()
        DTDGooglePurchases.startAutoTracking()
        drainQueues()
        assertEquals(1, analyticsLines().count { it == "doNotRestoreUser" })
        assertEquals(1, analyticsLines().count { it.startsWith("isNeedRestoreHistory") })

        // The lifecycle listener is in place: the proxy activity opens and closes the connection.
        val activity = Robolectric.buildActivity(ProxyBillingActivity::class.java).create()
        drainQueues()
        assertEquals(1, BillingService.connectedClients.size)
        activity.destroy()
        drainQueues()
        assertTrue(BillingService.connectedClients.isEmpty())
    }
}
