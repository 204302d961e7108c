/*
 * Keeps the module's global state and starts it in two steps. initialize builds one CoreFactory
 * from the application context and, in a block handed to QueueManager.runIncoming, creates the
 * purchase and restore logic objects that share it. startAutoTracking queues AutoTrackingTask,
 * which starts the purchase SDK once and then asks EventsRouter whether history must be restored.
 * A true answer queues ProductsRestoreTask on the restore queue. Both tasks read the logic fields
 * set by the initialize block and do nothing while those are null.
 */
package com.eltenix.googlepurchases.internal.core

import android.content.Context
import com.eltenix.analytics.external.DTDLogLevel
import com.eltenix.analytics.internal.bridge.EventsRouter
import com.eltenix.googlepurchases.internal.logic.IPurchaseLogic
import com.eltenix.googlepurchases.internal.logic.IPurchaseRestoreLogic
import com.eltenix.googlepurchases.internal.logic.PurchaseLogic
import com.eltenix.googlepurchases.internal.logic.PurchaseRestoreLogic
import com.eltenix.googlepurchases.internal.queue.QueueManager

internal object Core {
    private var initialized: Boolean = false
    private var autoTrackingStarted: Boolean = false
    private var purchaseLogic: IPurchaseLogic? = null
    private var restoreLogic: IPurchaseRestoreLogic? = null

    // Guards the one-time initialization flag
    private val lock = Object()

    fun initialize(context: Context) {
        synchronized(lock) {
            // The flag is set before any work, so every later call returns at once, even if the
            // first one threw.
            if (initialized) return
            initialized = true
        }
        try {
            EventsRouter.doNotRestoreUser()
            QueueManager.runIncoming {
                val factory = CoreFactory(context = context.applicationContext)
                purchaseLogic = PurchaseLogic(iCoreFactory = factory)
                restoreLogic = PurchaseRestoreLogic(iCoreFactory = factory)
            }
        } catch (e: Throwable) {
            // NoSuchMethodError gets a message naming the minimum DTDAnalytics version; any other
            // throwable is logged with its details.
            if (e is NoSuchMethodError)
                EventsRouter.sendLog(
                    DTDLogLevel.Error,
                    "[Purchase Module] In the initialize method an error has occurred: Requires DTDAnalytics version 2.5.0 or higher!",
                    null
                )
            else
                EventsRouter.sendLog(DTDLogLevel.Error, "[Purchase Module] initialize:", e)
        }
    }

    fun startAutoTracking() {
        QueueManager.runIncoming(block = AutoTrackingTask)
    }

    private object AutoTrackingTask : () -> Unit {
        override fun invoke() {
            try {
                val purchaseTracker = purchaseLogic
                if (purchaseTracker != null && !autoTrackingStarted) {
                    // Set before startSDK, so a throw from startSDK still blocks a second start; a
                    // null purchaseLogic leaves the flag false, so a later call can still start
                    // tracking.
                    autoTrackingStarted = true
                    purchaseTracker.startSDK()
                    EventsRouter.isNeedRestoreHistory(callback = RestoreHistoryCallback)
                }
            } catch (ex: Throwable) {
                EventsRouter.sendLog(DTDLogLevel.Error, "[Purchase Module]  startAutoTracking:", ex)
            }
        }
    }

    private object RestoreHistoryCallback : (Boolean) -> Unit {
        override fun invoke(needRestoreHistory: Boolean) {
            if (needRestoreHistory) QueueManager.runIncomingRestore(block = ProductsRestoreTask)
        }
    }

    private object ProductsRestoreTask : () -> Unit {
        override fun invoke() {
            restoreLogic?.productsRestore()
        }
    }
}
