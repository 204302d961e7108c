/*
 * Queues blocks onto two independent single-thread executors, one for incoming work and one for
 * restore work.
 */
package com.eltenix.googlepurchases.internal.queue

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

internal class QueueManager {

    companion object {
        /**
         * Each queue has one worker thread, so its blocks run in submission order and never
         * concurrently.
         */
        private val incomingExecutor: ExecutorService = Executors.newSingleThreadExecutor()
        private val restoreExecutor: ExecutorService = Executors.newSingleThreadExecutor()

        fun runIncoming(block: () -> Unit) {
            incomingExecutor.execute { block.invoke() }
        }

        fun runIncomingRestore(block: () -> Unit) {
            restoreExecutor.execute { block.invoke() }
        }
    }
}
