/*
 * Keeps one Google Play BillingClient for product detail queries. startConnection builds the
 * client through the injected factory and registers this object as its state listener,
 * endConnection ends and drops it, and queryProductDetailsAsync forwards requests to it.
 * Connection changes and listener callbacks go through QueueManager.runIncoming, but product
 * queries call the client directly. Setup results and disconnects are only logged and nothing here
 * reconnects, so a later startConnection call is what rebuilds a client that is no longer ready.
 */
package com.eltenix.googlepurchases.internal.googlebilling

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.eltenix.googlepurchases.internal.queue.QueueManager
import com.eltenix.googlepurchases.internal.utils.BillingLogs

internal class BillingRepository(private var billingClientFactory: IBillingClientFactory) :
    IGoogleBillingRepository, BillingClientStateListener {
    /**
     * Null before the first startConnection and after endConnection; every use goes through a safe
     * call, so calls made while it is null do nothing.
     */
    private var billingClient: BillingClient? = null

    override fun startConnection() =
        QueueManager.runIncoming {
            // A new client is built only when none exists or the current one is not ready, which is
            // ended first. A ready client is kept, so repeated calls do not reconnect.
            if (billingClient == null || billingClient?.isReady == false) {
                try {
                    BillingLogs.sendDebugLog(BillingLogs.getMessage("Start connection"))
                    billingClient?.endConnection()
                    billingClient = billingClientFactory.createBillingClient()
                    billingClient?.startConnection(this)
                } catch (e: Exception) {
                    BillingLogs.sendErrorLog(BillingLogs.getMessage(e.toString()))
                } catch (e: NoClassDefFoundError) {
                    BillingLogs.sendErrorLog(BillingLogs.getMessage(e.toString()))
                }
            }
        }

    override fun endConnection() {
        QueueManager.runIncoming {
            try {
                billingClient?.endConnection()
                // Dropping the reference makes the next startConnection build a fresh client
                // instead of checking the old one's readiness.
                billingClient = null
                BillingLogs.sendDebugLog(BillingLogs.getMessage("Finish connection"))
            } catch (e: Exception) {
                BillingLogs.sendErrorLog(BillingLogs.getMessage(e.toString()))
            } catch (e: NoClassDefFoundError) {
                BillingLogs.sendErrorLog(BillingLogs.getMessage(e.toString()))
            }
        }
    }

    override fun queryProductDetailsAsync(
        queryProductDetails: QueryProductDetailsParams,
        resultProductDetails: ProductDetailsResponseListener
    ) {
        try {
            // Not queued, unlike the connection calls; if no client exists, nothing is queried and
            // resultProductDetails is never called.
            billingClient?.queryProductDetailsAsync(
                queryProductDetails,
                resultProductDetails
            )
        } catch (e: Exception) {
            BillingLogs.sendErrorLog(BillingLogs.getMessage(e.toString()))
        } catch (e: NoClassDefFoundError) {
            BillingLogs.sendErrorLog(BillingLogs.getMessage(e.toString()))
        }
    }

    // BillingClientStateListener
    override fun onBillingServiceDisconnected() =
        QueueManager.runIncoming(DisconnectedLogger)

    override fun onBillingSetupFinished(billingResult: BillingResult) =
        QueueManager.runIncoming(ConnectionResultLogger(billingResult))

    private object DisconnectedLogger : () -> Unit {
        override fun invoke() {
            BillingLogs.sendDebugLog(BillingLogs.getMessage("Billing service is disconnected"))
        }
    }

    private class ConnectionResultLogger(
        private val billingResult: BillingResult
    ) : () -> Unit {
        override fun invoke() {
            // Any non-OK code is only logged; the client is kept, and startConnection will rebuild
            // it while it is not ready.
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                BillingLogs.sendDebugLog(BillingLogs.getMessage("Connection is successful"))
            } else {
                BillingLogs.sendDebugLog(BillingLogs.getBillingMessage(billingResult))
            }
        }
    }
}
