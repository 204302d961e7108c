/*
 * Sends lifecycle events to RewardedCountDownObserver by hand while a minute-long countdown
 * animates on a fake frame clock. ON_STOP must stop the animation and clear the running flag.
 * ON_START must set the flag again, but only while the animatable has not reached zero.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.rewardedcountdowntimer

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MonotonicFrameClock
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Under Robolectric, as coroutines look up Android's classes, which only a sandbox can load. */
@RunWith(RobolectricTestRunner::class)
class RewardedCountDownObserverTest {

    /**
     * animateTo needs a frame clock in its context, and this one gives a frame about every 16 ms
     * using real time.
     */
    private object FrameClock : MonotonicFrameClock {
        override suspend fun <R> withFrameNanos(onFrame: (Long) -> R): R {
            delay(16)
            return onFrame(System.nanoTime())
        }
    }

    /**
     * Any read of its lifecycle throws, so the test fails if the observer uses the owner.
     */
    private object Owner : LifecycleOwner {
        override val lifecycle: Lifecycle
            get() = throw UnsupportedOperationException()
    }

    @Test
    fun stopPausesAndStartResumesOnlyWhileTimeIsLeft() = runBlocking {
        val animatable = Animatable(1F)
        val running = mutableStateOf(true)
        val observer = RewardedCountDownObserver(this, animatable, running)
        val countdown = launch(FrameClock) { animatable.animateTo(0F, tween(60_000)) }
        delay(100)

        observer.onStateChanged(Owner, Lifecycle.Event.ON_STOP)
        // The countdown job finishes early only if the stop interrupted the 60-second animation,
        // and the timeout keeps a hang from blocking the test.
        withTimeout(5_000) { countdown.join() }
        assertFalse(running.value)
        assertFalse(animatable.isRunning)

        observer.onStateChanged(Owner, Lifecycle.Event.ON_START)
        assertTrue(running.value)

        // At zero no time is left, so ON_START must leave the flag cleared.
        animatable.snapTo(0F)
        observer.onStateChanged(Owner, Lifecycle.Event.ON_STOP)
        observer.onStateChanged(Owner, Lifecycle.Event.ON_START)
        assertFalse(running.value)
    }
}
