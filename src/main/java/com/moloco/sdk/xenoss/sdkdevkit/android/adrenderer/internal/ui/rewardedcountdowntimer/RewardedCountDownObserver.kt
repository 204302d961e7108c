/*
 * Drives a countdown animation from lifecycle events, sharing the animatable and a Boolean state
 * with its owner: on start it passes true to setFlag only while the value is above zero, and on
 * stop it passes false and halts the animation.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.rewardedcountdowntimer

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class RewardedCountDownObserver(
    private val scope: CoroutineScope,
    private val animatable: Animatable<Float, AnimationVector1D>,
    private val state: MutableState<Boolean>
) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when(event) {
            Lifecycle.Event.ON_START -> if (animatable.value > 0F) state.setFlag(true)
            Lifecycle.Event.ON_STOP -> {
                state.setFlag(false)
                // Animatable.stop is a suspend function, so it runs in a coroutine on the given
                // scope, after the flag has already been cleared.
                scope.launch {
                    animatable.stop()
                }
            }
            else -> Unit
        }
    }
}
