/*
 * Keeps a separate BillingClient for restoring subscriptions and lets a caller run code once it is
 * connected. startConnection builds a client through the injected factory and stores
 * billingIsConnected in onConnected; when setup reports OK, RestoreConnectionResultHandler invokes
 * that stored callback. subscriptionsRestore then queries the account's subscription purchases and
 * hands the result and list to its callback. Every step, including the listener callbacks, goes
 * through QueueManager.runIncomingRestore, and endConnection clears both the client and the
 * pending callback.
 */
package com.eltenix.googlepurchases.internal.googlebilling

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import com.eltenix.googlepurchases.internal.queue.QueueManager
import com.eltenix.googlepurchases.internal.utils.BillingLogs

internal class BillingRepositoryRestore(private var billingClientFactory: IBillingClientRestoreFactory) :
    IGoogleBillingRepositoryRestore, BillingClientStateListener {
    private var billingClient: BillingClient? = null
    /**
     * Set only when startConnection begins a new connection and cleared by endConnection; on a
     * failed setup it is never invoked, so the caller gets no signal.
     */
    private var onConnected: (() -> Unit)? = null

    override fun startConnection(billingIsConnected: () -> Unit) =
        QueueManager.runIncomingRestore {
            // The callback is stored only when a new connection starts, and a client that is not
            // ready is ended first. If the client is already ready, billingIsConnected runs at once.
            if (billingClient == null || billingClient?.isReady == false) {
                // Stored before the client is built, so it stays set even if building or starting
                // the client throws.
                this.onConnected = billingIsConnected
                BillingLogs.sendDebugLog(BillingLogs.getMessage("Start connection"))
                try {
                    billingClient?.endConnection()
                    billingClient = billingClientFactory.createBillingClient()
                    billingClient?.startConnection(this@BillingRepositoryRestore)
                } catch (e: Exception) {
                    BillingLogs.sendErrorLog(BillingLogs.getMessage(e.toString()))
                } catch (e: NoClassDefFoundError) {
                    BillingLogs.sendErrorLog(BillingLogs.getMessage(e.toString()))
                }
            } else {
                billingIsConnected()
            }
        }

    override fun endConnection() {
        QueueManager.runIncomingRestore {
            try {
                billingClient?.endConnection()
                billingClient = null
                // Clearing the callback means a setup result handled after this point finds
                // nothing to invoke.
                onConnected = null
                BillingLogs.sendDebugLog(BillingLogs.getMessage("Finish connection"))
            } catch (e: Exception) {
                BillingLogs.sendErrorLog(BillingLogs.getMessage(e.toString()))
            } catch (e: NoClassDefFoundError) {
                BillingLogs.sendErrorLog(BillingLogs.getMessage(e.toString()))
            }
        }
    }

    override fun subscriptionsRestore(result: (BillingResult, List<Purchase>) -> Unit) {
        QueueManager.runIncomingRestore {
            try {
                // Only SUBS purchases are queried; one-time products are not restored here.
                val params = QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build()
                // With no client, nothing is queried and result is never called, so
                // startConnection must have built one first; calling this from billingIsConnected
                // means the client has reported a successful setup or was already ready.
                billingClient?.queryPurchasesAsync(
                    params
                ) { billingResult: BillingResult, purchases: List<Purchase> ->
                    result(
                        billingResult,
                        purchases
                    )
                }
            } catch (e: Exception) {
                BillingLogs.sendErrorLog(BillingLogs.getMessage(e.toString()))
            } catch (e: NoClassDefFoundError) {
                BillingLogs.sendErrorLog(BillingLogs.getMessage(e.toString()))
            }
        }

    }

    // BillingClientStateListener
    override fun onBillingServiceDisconnected() =
        QueueManager.runIncomingRestore(RestoreDisconnectedLogger)

    override fun onBillingSetupFinished(billingResult: BillingResult) =
        QueueManager.runIncomingRestore(
            RestoreConnectionResultHandler(
                billingResult,
                this
            )
        )

    private object RestoreDisconnectedLogger : () -> Unit {
        override fun invoke() {
            BillingLogs.sendDebugLog(BillingLogs.getMessage("Billing service is disconnected"))
        }
    }

    /**
     * A nested, not inner, class, so it is given the repository to reach its private onConnected;
     * it reads onConnected when it runs, not when the result arrives.
     */
    private class RestoreConnectionResultHandler(
        private val billingResult: BillingResult,
        private val restore: BillingRepositoryRestore
    ) : () -> Unit {
        override fun invoke() {
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                BillingLogs.sendDebugLog(BillingLogs.getMessage("Connection is successful"))
                restore.onConnected?.invoke()
            } else {
                BillingLogs.sendDebugLog(BillingLogs.getBillingMessage(billingResult))
            }
        }
    }
}
