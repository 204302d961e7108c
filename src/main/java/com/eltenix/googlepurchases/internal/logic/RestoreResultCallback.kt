package com.eltenix.googlepurchases.internal.logic

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.eltenix.googlepurchases.internal.utils.BillingLogs
import java.util.Timer

/**
 * Capitalized like a constructor, hence the suppression.
 */
@Suppress("FunctionName")
internal fun RestoreResultCallback(logic: PurchaseRestoreLogic, timer: Timer)
        : (BillingResult, List<Purchase>) -> Unit {
    return { result, purchases ->
        BillingLogs.sendDebugLog(BillingLogs.getBillingMessage(result))
        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            logic.sendRestoredHistory(purchases)
        }
        // The connection closes whatever the result. Cancelling the timer stops the timeout from
        // ending it a second time and ends the timer's thread.
        logic.billingRepositoryRestore.endConnection()
        timer.cancel()
    }
}
