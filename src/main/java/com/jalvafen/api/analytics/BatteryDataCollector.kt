/*
 * Reads battery state into BatterySession records appended to the shared
 * AnalyticsConstants.formSession. The constructor captures one sticky ACTION_BATTERY_CHANGED
 * intent and a BatteryManager. The private getters turn that intent's extras and BatteryManager
 * properties into labels and numbers, and collectBatteryInformation gathers them into one new
 * session per call. The companion object separately registers one shared BatteryInfoReceiver for
 * power connect, disconnect, low and okay broadcasts, and unregisters that same instance.
 */
package com.jalvafen.api.analytics

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Build
import android.os.PowerManager

import com.jalvafen.api.analytics.model.BatterySession
import com.jalvafen.api.analytics.model.FormSession
import com.jalvafen.api.analytics.utils.TimeUtils
import com.jalvafen.api.analytics.utils.Utils

open class BatteryDataCollector(context: Context) {

    var context: Context = context
    /**
     * A null receiver only returns the current sticky battery broadcast and registers nothing.
     * Every intent-based getter therefore reads this one snapshot taken at construction, so
     * repeated collection on the same instance reports the same level, health and state. The
     * non-null assertion throws if no such broadcast exists.
     */
    private var intent: Intent = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))!!
    private val POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile"
    private var batteryManager: BatteryManager = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager

    private fun getBatteryHealth(): String {
        // A missing EXTRA_HEALTH reads as -1 and, like any unlisted code, falls through to
        // UNKNOWN.
        return when (intent.getIntExtra(BatteryManager.EXTRA_HEALTH, -1)) {
            BatteryManager.BATTERY_HEALTH_COLD -> {
                "COLD"
            }
            BatteryManager.BATTERY_HEALTH_DEAD -> {
                "DEAD"
            }
            BatteryManager.BATTERY_HEALTH_GOOD -> {
                "GOOD"
            }
            BatteryManager.BATTERY_HEALTH_OVERHEAT -> {
                "OVERHEAT"
            }
            BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE -> {
                "OVER VOLTAGE"
            }
            BatteryManager.BATTERY_HEALTH_UNKNOWN -> {
                "UNKNOWN"
            }
            BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE -> {
                "FAILED"
            }
            else -> {
                "UNKNOWN"
            }
        }
    }//end of getBatteryHealth()


    private fun getBatteryState(): String {
        // A missing EXTRA_STATUS reads as -1 and lands in the else branch, reporting UNKNOWN just
        // as BATTERY_STATUS_UNKNOWN does.
        return when (intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)) {
            BatteryManager.BATTERY_STATUS_CHARGING -> {
                "CHARGING"
            }
            BatteryManager.BATTERY_STATUS_DISCHARGING -> {
                "DISCHARGING"
            }
            BatteryManager.BATTERY_STATUS_FULL -> {
                "FULL"
            }
            BatteryManager.BATTERY_STATUS_NOT_CHARGING -> {
                "NOT CHARGING"
            }
            BatteryManager.BATTERY_STATUS_UNKNOWN -> {
                "UNKNOWN"
            }
            else -> {
                "UNKNOWN"
            }
        }
    }//end of getBatteryState()


    private fun getPowerSource(): String {
        // EXTRA_PLUGGED is 0 when no charger is attached. A missing extra (-1), or any value not
        // listed, such as two plug flags set together, gives UNKNOWN.
        return when (intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)) {
            BatteryManager.BATTERY_PLUGGED_AC -> {
                "AC"
            }
            BatteryManager.BATTERY_PLUGGED_USB -> {
                "USB"
            }
            0 -> {
                "DEVICE BATTERY"
            }
            BatteryManager.BATTERY_PLUGGED_WIRELESS -> {
                "WIRELESS"
            }
            else -> {
                "UNKNOWN"
            }
        }
    }//end of getPowerSource()


    private fun getBatteryLevel(): Float {
        // Divides by EXTRA_SCALE, taken as 100 when absent. For example, level 85 of 100 gives
        // 0.85, and a missing level gives -0.01.
        return intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) /
                intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100).toFloat()
    }//end of getBatteryLevel()


    private fun getBatteryVoltage(): Int {
        return intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1)
    }//end of getBatteryVoltage()


    private fun getBatteryTemperature(): Float {
        // The extra is in tenths of a degree Celsius, so 253 becomes 25.3; a missing extra gives
        // 0.0.
        return intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f
    }//end of getBatteryTemperature()


    private fun getBatteryTechnology(): String? {
        // May return null, and collectBatteryInformation adds no session when this is null or
        // empty.
        return intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY)
    }//end of getBatteryTechnology()


    private fun getBatteryCapacity(): Double {
        return try {
            // Builds the hidden PowerProfile class by reflection and reads its battery.capacity
            // value. Any failure, such as an absent class or method or a result that is not a
            // Double, prints the stack trace and yields 0.0.
            val powerProfile = Class.forName(POWER_PROFILE_CLASS)
                .getConstructor(Context::class.java)
                .newInstance(context)
            Class.forName(POWER_PROFILE_CLASS).getMethod("getAveragePower", String::class.java)
                .invoke(powerProfile, "battery.capacity") as Double
        } catch (e: Exception) {
            e.printStackTrace()
            0.0
        }
    }//end of getBatteryCapacity()

    @TargetApi(Build.VERSION_CODES.P)
    private fun getBatteryChargeTimeRemaining(): Int {
        // computeChargeTimeRemaining returns milliseconds as a Long, and toInt narrows it; only
        // called behind the API level P check below.
        return batteryManager.computeChargeTimeRemaining().toInt()
    }//end of getBatteryChargeTimeRemaining()

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun isBatterySaverMode(): Boolean {
        return (context.getSystemService(Context.POWER_SERVICE) as PowerManager).isPowerSaveMode
    }//end of isBatterySaverMode()


    private fun getBatteryScale(): Int {
        // Defaults to 1 when the extra is absent, unlike the 100 assumed in getBatteryLevel.
        return intent.getIntExtra(BatteryManager.EXTRA_SCALE, 1)
    }//end of getBatteryScale()


    private fun getBatteryCurrent(): Int {
        // Read from BatteryManager at call time, as is the charge counter below, rather than from
        // the constructor-time snapshot.
        return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW)
    }//end of getBatteryCurrent()


    private fun getBatteryChargeCounter(): Int {
        return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER)
    }//end of getBatteryChargeCounter()


    //main method
    fun collectBatteryInformation() {

        // Collects nothing unless the global flag is on and the snapshot carries a non-empty
        // technology string.
        if (AnalyticsConstants.batteryDataCollectionFlag && !getBatteryTechnology().isNullOrEmpty()) {

            // Creates the shared form session and its battery list only when absent, so earlier
            // sessions are kept and each call appends one more entry.
            AnalyticsConstants.formSession = AnalyticsConstants.formSession ?: FormSession()
            AnalyticsConstants.formSession!!.battery_sessions =
                    AnalyticsConstants.formSession!!.battery_sessions ?: ArrayList()

            val batterySession = BatterySession()
            batterySession.battery_session_id = Utils.getUUID()
            batterySession.battery_timestamp = TimeUtils.getCurrentTime()
            batterySession.battery_health = getBatteryHealth()
            batterySession.battery_level = getBatteryLevel()
            batterySession.battery_source = getPowerSource()
            batterySession.battery_technology = getBatteryTechnology()
            batterySession.battery_temperature_degrees_celsius = getBatteryTemperature()
            batterySession.battery_state = getBatteryState()
            batterySession.battery_voltage_millivolts = getBatteryVoltage()
            batterySession.battery_capacity_milliamp_hour = getBatteryCapacity()
            batterySession.battery_scale = getBatteryScale()
            // On devices below API level P, battery_charge_time_remaining_ms keeps whatever
            // default BatterySession gives it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                batterySession.battery_charge_time_remaining_ms = getBatteryChargeTimeRemaining()
            }
            batterySession._battery_saver_mode = isBatterySaverMode()
            batterySession.battery_property_current_now_microamps = getBatteryCurrent()
            batterySession.battery_property_charge_counter_microamp_hour = getBatteryChargeCounter()
            AnalyticsConstants.formSession!!.battery_sessions!!.add(batterySession)

        }

    }//end of collectBatteryInformation()

    companion object {

        /**
         * Public and nullable, so it can be cleared from outside; the batteryReceiver getter
         * recreates it when next used.
         */
        var batteryInfoReceiver: BatteryInfoReceiver? = null

        // Lazily creates the shared receiver instance
        private val batteryReceiver: BatteryInfoReceiver
            get() {
                if (batteryInfoReceiver == null) {
                    batteryInfoReceiver = BatteryInfoReceiver()
                }
                return batteryInfoReceiver!!
            }

        fun registerAllReceivers(context: Context) {
            val intentFilter = IntentFilter()
            intentFilter.addAction(Intent.ACTION_POWER_CONNECTED)
            intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED)
            intentFilter.addAction(Intent.ACTION_BATTERY_LOW)
            intentFilter.addAction(Intent.ACTION_BATTERY_OKAY)

            context.registerReceiver(batteryReceiver, intentFilter)

        }//end of registerAllReceivers()

        fun unRegisterReceivers(context: Context) {
            // Goes through the getter, so this creates a new receiver if none exists. Android
            // throws IllegalArgumentException when unregistering a receiver that was never
            // registered, so this must follow registerAllReceivers on the same instance.
            context.unregisterReceiver(batteryReceiver)
        }//end of unRegisterReceivers()

    }

}
