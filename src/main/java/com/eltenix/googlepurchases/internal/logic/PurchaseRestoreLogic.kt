/*
 * Restores past purchases by opening a restore connection, requesting subscription history and
 * sending each returned purchase's raw JSON as a history event. A timer started before connecting
 * closes the connection once restoreTimeoutMillis has passed, unless the result callback cancels
 * it first.
 */
package com.eltenix.googlepurchases.internal.logic

import com.android.billingclient.api.Purchase
import com.eltenix.analytics.internal.bridge.EventsRouter
import com.eltenix.googlepurchases.internal.core.ICoreFactory
import com.eltenix.googlepurchases.internal.googlebilling.IGoogleBillingRepositoryRestore
import com.eltenix.googlepurchases.internal.utils.BillingLogs
import java.util.Timer
import java.util.TimerTask

internal class PurchaseRestoreLogic(iCoreFactory: ICoreFactory) :
    IPurchaseRestoreLogic {

    internal val billingRepositoryRestore: IGoogleBillingRepositoryRestore =
        iCoreFactory.billingRepositoryRestore

    internal fun sendRestoredHistory(purchasesList: List<Purchase>) {
        // An empty purchase list still sends an empty history event.
        val purchases = ArrayList<String>(purchasesList.size)
        for (purchase in purchasesList) {
            val item = purchase.originalJson
            BillingLogs.sendDebugLog(BillingLogs.getMessage("purchase restore:$item"))
            purchases.add(item)
        }
        EventsRouter.subscriptionHistory(purchases)
    }

    override fun productsRestore() {
        // Each call gets its own Timer and thread, and the task cancels the timer after closing
        // the connection so that thread ends.
        val timer = Timer()
        val task: TimerTask = object : TimerTask() {
            override fun run() {
                billingRepositoryRestore.endConnection()
                timer.cancel()
            }
        }
        timer.schedule(
            task,
            restoreTimeoutMillis
        ) //disconnect if no history comes in 4 seconds
        billingRepositoryRestore.startConnection {
            billingRepositoryRestore.subscriptionsRestore(
                RestoreResultCallback(
                    this,
                    timer
                )
            )
        }
    }

    companion object {
        /**
         * Read when each restore is scheduled, so a change affects only later calls.
         */
        internal var restoreTimeoutMillis: Long = 4000L
    }
}
