/*
 * Checks how JsonParser.prepareProductType picks subs or inapp from a purchase's JSON, and what it
 * does with text that is not JSON.
 */
package com.eltenix.googlepurchases.internal.googlebilling

import android.util.Log
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class JsonParserTest {

    @Test
    fun productTypeComesFromTheAutoRenewingKey() {
        // Only the key's presence counts, so false still gives subs.
        assertEquals("subs", JsonParser.prepareProductType("""{"productId":"p","autoRenewing":false}"""))
        assertEquals("inapp", JsonParser.prepareProductType("""{"productId":"p"}"""))

        assertNull(JsonParser.prepareProductType("not json"))
        // The parse failure is logged as an error.
        assertTrue(ShadowLog.getLogsForTag("EventsRouter").any { it.type == Log.ERROR })
    }
}
