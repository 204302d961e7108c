/*
 * Checks that ProgressStateFactory.instance() gives a new state at 1 on each call, so changing one
 * state leaves the next unaffected.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.rewardedcountdowntimer

import org.junit.Assert.assertEquals
import org.junit.Test

class ProgressStateFactoryTest {

    @Test
    fun eachCallGivesANewStateAtOne() {
        val first = ProgressStateFactory.instance()
        first.value = 0.5F
        assertEquals(1F, ProgressStateFactory.instance().value)
    }
}
