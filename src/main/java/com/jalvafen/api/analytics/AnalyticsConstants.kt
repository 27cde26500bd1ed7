/*
 * Process-wide state: the battery sampling switch and the form session that samples accumulate in.
 */
package com.jalvafen.api.analytics

import com.jalvafen.api.analytics.model.FormSession

object AnalyticsConstants {

    // Battery samples are taken only while this is on (AnalyticsCollector.collectAnalytics).
    var batteryDataCollectionFlag = false
    var formSession: FormSession? = null
}
