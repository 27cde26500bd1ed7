/*
 * Exercises the plugin the web layer calls Jalvafen through the bridge of a freshly created
 * MainActivity. Each test checks what a call settles with and the singleton analytics state it
 * leaves behind. call blocks until the plugin settles, so collections that finish on a worker
 * thread are awaited too.
 */
package io.telvoria.experience

import android.content.Intent
import android.os.BatteryManager
import com.getcapacitor.Bridge
import com.getcapacitor.JSObject
import com.getcapacitor.PluginCall
import com.jalvafen.api.analytics.AnalyticsCollector
import com.jalvafen.api.analytics.AnalyticsConstants
import com.jalvafen.api.analytics.BatteryDataCollector
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class JalvafenAndroidPluginTest {

    private lateinit var bridge: Bridge

    @Before
    fun setUp() {
        // The switch starts off so tests can see initCollector turn it on; a null status reads
        // back as not_started.
        AnalyticsConstants.batteryDataCollectionFlag = false
        AnalyticsConstants.formSession = null
        AnalyticsCollector.collectionStatus = null
        BatteryDataCollector.batteryInfoReceiver = null
        bridge = Robolectric.buildActivity(MainActivity::class.java).create().get().bridge
    }

    // What the call settles with: the resolved object as JSON, or the reject message.
    private fun call(method: String, data: String = "{}"): String {
        val settled = CompletableFuture<String>()
        val args = JSObject()
        // org.json reads the unquoted keys and single-quoted strings used below. A JSON null is
        // stored as JSONObject.NULL, so the key still exists while its typed getters give null.
        JSONObject(data).let { json -> json.keys().forEach { args.put(it, json.get(it)) } }
        bridge.callPluginMethod("Jalvafen", method, PluginCall(args) { result, error ->
            settled.complete(result?.toString() ?: error)
        })
        // Throws TimeoutException if the plugin never settles within ten seconds.
        return settled.get(10, TimeUnit.SECONDS)
    }

    @Test
    fun initCollectorSetsMerchantAndEnvironment() {
        assertEquals("{\"success\":true}", call("initCollector", "{merchantId: 12}"))
        assertEquals(12, AnalyticsCollector.merchantId)
        // Environment falls back to 1 when the argument is absent.
        assertEquals(1, AnalyticsCollector.environment)
        assertTrue(AnalyticsConstants.batteryDataCollectionFlag)
        call("initCollector", "{merchantId: 12, environment: 'PRODUCTION'}")
        assertEquals(2, AnalyticsCollector.environment)
    }

    @Test
    fun initCollectorRejectsAMissingNullOrNonIntegerMerchantId() {
        assertEquals("merchantId is required", call("initCollector"))
        assertEquals("merchantId is null", call("initCollector", "{merchantId: null}"))
        // A non-integer value reads as null too, so it gets the same message as an explicit null.
        assertEquals("merchantId is null", call("initCollector", "{merchantId: 'abc'}"))
    }

    @Test
    fun collectTakesABatterySampleForANewSession() {
        // A sticky broadcast whose only extra is a non-empty technology is enough for a sample
        // here.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(
            Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"))
        assertEquals("{\"status\":\"not_started\"}", call("getCollectorStatus"))
        call("initCollector", "{merchantId: 12}")
        assertEquals("{\"success\":true}", call("collect", "{sessionId: 's1'}"))
        assertEquals(1, AnalyticsConstants.formSession!!.battery_sessions!!.size)
        assertEquals("{\"status\":\"completed\"}", call("getCollectorStatus"))
        assertNotNull(BatteryDataCollector.batteryInfoReceiver)
        call("collect", "{sessionId: 's2'}")
        // Still one sample, not two, so each collect must begin a fresh form session instead of
        // appending.
        assertEquals(1, AnalyticsConstants.formSession!!.battery_sessions!!.size)
    }

    @Test
    fun collectFailsWithoutABatteryBroadcast() {
        // No sticky battery broadcast was sent here, and the collection is expected to fail.
        assertEquals("Collection failed", call("collect", "{sessionId: 's1'}"))
        assertEquals("{\"status\":\"failed\"}", call("getCollectorStatus"))
    }

    @Test
    fun collectRejectsAMissingOrNullSessionId() {
        assertEquals("sessionId is required", call("collect"))
        assertEquals("sessionId is null", call("collect", "{sessionId: null}"))
    }
}
