/*
 * A shared, stateless factory: each call creates a new Compose mutable state that starts at 1F.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.rewardedcountdowntimer

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal class ProgressStateFactory : () -> MutableState<Float> {
    companion object {
        val instance = ProgressStateFactory()
    }
    override fun invoke(): MutableState<Float> = mutableStateOf(1F)
}
