/*
 * Sets the status to INPROGRESS on the caller's thread. A new thread then registers the battery
 * receivers only if none are registered yet and takes one battery sample. It records COMPLETED or
 * FAILED before calling the matching callback with the session id.
 */
package com.jalvafen.api.analytics

import android.content.Context

class DeviceDataCollector(private val context: Context) {

    enum class CollectionStatus { INPROGRESS, COMPLETED, FAILED }

    // Runs off the caller's thread. Any exception, such as a missing battery broadcast, fails the
    // whole collection.
    fun collectDeviceData(sessionId: String, success: (String) -> Unit, failure: (String, Exception) -> Unit) {
        AnalyticsCollector.collectionStatus = CollectionStatus.INPROGRESS
        Thread {
            try {
                if (BatteryDataCollector.batteryInfoReceiver == null) {
                    BatteryDataCollector.registerAllReceivers(context)
                }
                BatteryDataCollector(context).collectBatteryInformation()
                AnalyticsCollector.collectionStatus = CollectionStatus.COMPLETED
                // Callbacks run on this worker thread, not the caller's.
                success(sessionId)
            } catch (e: Exception) {
                AnalyticsCollector.collectionStatus = CollectionStatus.FAILED
                failure(sessionId, e)
            }
        }.start()
    }//end of collectDeviceData()
}
