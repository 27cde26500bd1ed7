/*
 * Exposes the Jalvafen analytics collector to JavaScript as a Capacitor plugin. initCollector sets
 * the merchant id and environment on AnalyticsCollector and calls collectAnalytics(true). collect
 * runs device data collection for a session and settles the call from the collector's callbacks.
 * getCollectorStatus reports the collector's current status as a lowercase string.
 */
package io.telvoria.experience

import com.getcapacitor.JSObject
import com.getcapacitor.Plugin
import com.getcapacitor.PluginCall
import com.getcapacitor.PluginMethod
import com.getcapacitor.annotation.CapacitorPlugin
import com.jalvafen.api.analytics.AnalyticsApplication
import com.jalvafen.api.analytics.AnalyticsCollector
import com.jalvafen.api.analytics.DeviceDataCollector

@CapacitorPlugin(name = "Jalvafen")
class JalvafenAndroidPlugin : Plugin() {

    @PluginMethod
    fun initCollector(call: PluginCall) {
        if (!call.data.has("merchantId")) {
            call.reject("merchantId is required")
            return
        }
        // Yields null when the value is present but cannot be read as an integer, which the else
        // branch rejects separately from a missing key.
        val merchantId = call.getInt("merchantId")
        if (merchantId != null) {
            val environment = call.getString("environment", "TEST")
            // Only the exact string PRODUCTION maps to 2; TEST, an absent value, lowercase
            // production or anything else maps to 1.
            val environmentInt = if (environment == "PRODUCTION") 2 else 1
            AnalyticsCollector.setMerchantId(merchantId)
            AnalyticsCollector.setEnvironment(environmentInt)
            AnalyticsCollector.collectAnalytics(true)
            call.resolve(JSObject().put("success", true))
        } else {
            call.reject("merchantId is null")
        }
    }

    @PluginMethod
    fun collect(call: PluginCall) {
        if (!call.data.has("sessionId")) {
            call.reject("sessionId is required")
            return
        }
        val sessionId = call.getString("sessionId")
        if (sessionId != null) {
            // Runs on every collect call, before the session id is set and collection starts.
            AnalyticsApplication.init()
            AnalyticsCollector.setSessionId(sessionId)
            // Passes the application context so that collection does not hold a reference to the
            // activity.
            // The call stays pending until one of these callbacks settles it. The callback
            // arguments are ignored.
            AnalyticsCollector.collectDeviceDataForSession(context.applicationContext, { _ ->
                    call.resolve(JSObject().put("success", true))
            }, { _, _ ->
                    call.reject("Collection failed")
            })
        } else {
            call.reject("sessionId is null")
        }
    }

    @PluginMethod
    fun getCollectorStatus(call: PluginCall) {
        // Any value not matched here resolves as not_started, so this method never rejects.
        when (AnalyticsCollector.collectionStatus) {
            DeviceDataCollector.CollectionStatus.FAILED -> {
                call.resolve(JSObject().put("status", "failed"))
            }
            DeviceDataCollector.CollectionStatus.COMPLETED -> {
                call.resolve(JSObject().put("status", "completed"))
            }
            DeviceDataCollector.CollectionStatus.INPROGRESS -> {
                call.resolve(JSObject().put("status", "in_progress"))
            }
            else -> {
                call.resolve(JSObject().put("status", "not_started"))
            }
        }
    }
}
