/*
 * Checks that MessageToNative.fromJson reads adId, command and an optional params object, leaving
 * params null when it is absent. It throws JSONException when command is missing.
 */
package com.ironsource

import org.json.JSONException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class MessageToNativeTest {

    @Test
    fun readsAdIdCommandAndOptionalParams() {
        val message = MessageToNative.fromJson("""{"adId":"ad-1","command":"load","params":{"placement":"main"}}""")
        assertEquals("ad-1", message.adId)
        assertEquals("load", message.command)
        assertEquals("main", message.params!!.getString("placement"))

        assertNull(MessageToNative.fromJson("""{"adId":"ad-1","command":"show"}""").params)
    }

    @Test(expected = JSONException::class)
    fun missingCommandThrows() {
        // adId alone is not enough, because the missing command makes parsing fail.
        MessageToNative.fromJson("""{"adId":"ad-1"}""")
    }
}
