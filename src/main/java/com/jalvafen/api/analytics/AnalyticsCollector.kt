/*
 * Keeps process-wide collection settings in a singleton and starts a device data collection for
 * the stored session. Merchant id and environment can be read by anyone but changed only through
 * their setters, which just store values. collectDeviceDataForSession hands the session id, which
 * stays empty until setSessionId runs, to a new DeviceDataCollector, and that collector moves
 * collectionStatus through its states. collectAnalytics only flips the shared battery sampling
 * switch.
 */
package com.jalvafen.api.analytics

import android.content.Context

object AnalyticsCollector {

    var merchantId = 0
        private set
    // 1 for the test environment, 2 for production.
    var environment = 1
        private set
    private var sessionId = ""
    // Null until a collection starts.
    var collectionStatus: DeviceDataCollector.CollectionStatus? = null

    fun setMerchantId(merchantId: Int) {
        this.merchantId = merchantId
    }//end of setMerchantId()

    fun setEnvironment(environment: Int) {
        this.environment = environment
    }//end of setEnvironment()

    fun collectAnalytics(flag: Boolean) {
        AnalyticsConstants.batteryDataCollectionFlag = flag
    }//end of collectAnalytics()

    fun setSessionId(sessionId: String) {
        this.sessionId = sessionId
    }//end of setSessionId()

    fun collectDeviceDataForSession(context: Context, success: (String) -> Unit, failure: (String, Exception) -> Unit) {
        DeviceDataCollector(context).collectDeviceData(sessionId, success, failure)
    }//end of collectDeviceDataForSession()
}
