package com.eltenix.googlepurchases

import com.eltenix.googlepurchases.internal.queue.QueueManager
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Waits until the module's queues have run what was put on them, and what those tasks put on
 * them in turn, a few levels deep.
 */
internal fun drainQueues() = repeat(10) {
    val latch = CountDownLatch(2)
    QueueManager.runIncoming { latch.countDown() }
    QueueManager.runIncomingRestore { latch.countDown() }
    assertTrue(latch.await(5, TimeUnit.SECONDS))
}

/** The lines the analytics stand-in has written to the log. */
internal fun analyticsLines(): List<String> = ShadowLog.getLogsForTag("EventsRouter").map { it.msg }
