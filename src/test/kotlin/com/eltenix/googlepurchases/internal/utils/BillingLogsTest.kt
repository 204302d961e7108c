/*
 * Checks that BillingLogs.getBillingMessage gives the response code line and adds a debugMessage
 * line only when the message is not empty.
 */
package com.eltenix.googlepurchases.internal.utils

import com.android.billingclient.api.BillingResult
import org.junit.Assert.assertEquals
import org.junit.Test

class BillingLogsTest {

    @Test
    fun debugMessageIsAddedOnlyWhenPresent() {
        assertEquals("[Purchase Module]: responseCode: 6", BillingLogs.getBillingMessage(BillingResult(6)))
        assertEquals(
            "[Purchase Module]: responseCode: 6\n[Purchase Module]: debugMessage: down",
            BillingLogs.getBillingMessage(BillingResult(6, "down"))
        )
    }
}
