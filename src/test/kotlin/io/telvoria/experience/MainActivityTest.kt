/*
 * Checks that MainActivity puts exactly these four plugins on the bridge and that calls reach the
 * Jalvafen plugin.
 */
package io.telvoria.experience

import com.getcapacitor.JSObject
import com.getcapacitor.PluginCall
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startsWithTheFourPluginsOnTheBridge() {
        val bridge = Robolectric.buildActivity(MainActivity::class.java).create().get().bridge
        assertEquals(setOf("GooglePay", "Jalvafen", "AppRate", "OtpFill"), bridge.plugins.keys)
        var settled: Any? = null
        // The cast picks JSObject's put(String, Any?), which returns the JSObject that PluginCall
        // needs.
        val call = PluginCall(JSObject().put("merchantId", 7 as Any)) { result, error -> settled = result ?: error }
        bridge.callPluginMethod("Jalvafen", "initCollector", call)
        // Read without waiting, which relies on the stub bridge calling the method synchronously.
        assertEquals("{\"success\":true}", settled.toString())
    }
}
