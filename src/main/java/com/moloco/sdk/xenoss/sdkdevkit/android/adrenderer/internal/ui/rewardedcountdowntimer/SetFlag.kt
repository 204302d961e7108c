package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.rewardedcountdowntimer

import androidx.compose.runtime.MutableState

/**
 * Sets the countdown's running flag held by this state.
 */
internal fun MutableState<Boolean>.setFlag(flag: Boolean) {
    value = flag
}
