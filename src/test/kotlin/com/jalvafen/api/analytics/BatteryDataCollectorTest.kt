/*
 * Tests battery sampling under Robolectric. Each test plants a sticky battery broadcast and
 * sometimes shadows the battery and power services. It then triggers sampling directly or by
 * broadcast and counts the samples in the shared form session. setUp must run first because all of
 * that state lives in singletons.
 */
package com.jalvafen.api.analytics

import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import android.os.PowerManager
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BatteryDataCollectorTest {

    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Sampling on, no form session and no receiver recorded is the baseline each test assumes.
        AnalyticsConstants.batteryDataCollectionFlag = true
        AnalyticsConstants.formSession = null
        BatteryDataCollector.batteryInfoReceiver = null
    }

    private fun sendBatteryBroadcast(technology: String) {
        // Sticky, so the broadcast stays readable as the current battery state after it is sent; a
        // later call replaces it.
        context.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_OVERHEAT)
            .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
            .putExtra(BatteryManager.EXTRA_PLUGGED, 0)
            .putExtra(BatteryManager.EXTRA_LEVEL, 85)
            .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312)
            .putExtra(BatteryManager.EXTRA_TECHNOLOGY, technology)
            .putExtra(BatteryManager.EXTRA_VOLTAGE, 4100)
            .putExtra(BatteryManager.EXTRA_SCALE, 100))
    }

    private fun samples() = AnalyticsConstants.formSession?.battery_sessions?.size ?: 0

    @Test
    fun takesASampleFromTheBatteryBroadcastAndServices() {
        sendBatteryBroadcast("Li-ion")
        val batteryManager = shadowOf(context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager)
        batteryManager.setIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, -250000)
        batteryManager.setIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER, 2500000)
        batteryManager.setChargeTimeRemaining(60000)
        shadowOf(context.getSystemService(Context.POWER_SERVICE) as PowerManager).setIsPowerSaveMode(true)
        BatteryDataCollector(context).collectBatteryInformation()

        // The first sample must create the form session and its list, since setUp cleared them.
        val sample = AnalyticsConstants.formSession!!.battery_sessions!!.single()
        // The expected list pairs each raw value with its mapped form. Health and status constants
        // become names, plugged 0 becomes DEVICE BATTERY, level 85 of scale 100 becomes 0.85 and
        // temperature 312 becomes 31.2. Voltage, scale and the shadowed service values pass
        // unchanged.
        assertEquals(
            listOf("OVERHEAT", "CHARGING", "DEVICE BATTERY", 0.85f, 31.2f, "Li-ion", 4100, 100,
                1000.0, 60000, true, -250000, 2500000),
            with(sample) {
                listOf(battery_health, battery_state, battery_source, battery_level,
                    battery_temperature_degrees_celsius, battery_technology, battery_voltage_millivolts,
                    battery_scale, battery_capacity_milliamp_hour, battery_charge_time_remaining_ms,
                    _battery_saver_mode, battery_property_current_now_microamps,
                    battery_property_charge_counter_microamp_hour)
            })
        // A second sample appends to the same list rather than starting a new session.
        BatteryDataCollector(context).collectBatteryInformation()
        assertEquals(2, samples())
    }

    @Test
    fun takesNoSampleWhenTheFlagIsOffOrTheTechnologyIsEmpty() {
        sendBatteryBroadcast("Li-ion")
        // Turned off only for this call and back on before the empty-technology case, so each
        // condition alone must suppress the sample.
        AnalyticsConstants.batteryDataCollectionFlag = false
        BatteryDataCollector(context).collectBatteryInformation()
        AnalyticsConstants.batteryDataCollectionFlag = true
        sendBatteryBroadcast("")
        BatteryDataCollector(context).collectBatteryInformation()
        assertEquals(0, samples())
    }

    @Test
    fun samplesOnEachPowerEventUntilUnregistered() {
        sendBatteryBroadcast("Li-ion")
        BatteryDataCollector.registerAllReceivers(context)
        context.sendBroadcast(Intent(Intent.ACTION_POWER_CONNECTED))
        context.sendBroadcast(Intent(Intent.ACTION_BATTERY_LOW))
        // Robolectric queues normal broadcasts on the main looper; idling it delivers them, one
        // sample per event.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, samples())

        BatteryDataCollector.unRegisterReceivers(context)
        // Sent after unregistering, so the count must stay at two.
        context.sendBroadcast(Intent(Intent.ACTION_POWER_DISCONNECTED))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, samples())
    }

    @Test(expected = IllegalArgumentException::class)
    fun unregisteringWhereNothingWasRegisteredThrows() {
        BatteryDataCollector.unRegisterReceivers(context)
    }
}
