/*
 * Replaces the shared form session with an empty one, dropping any samples gathered so far.
 */
package com.jalvafen.api.analytics

import com.jalvafen.api.analytics.model.FormSession

object AnalyticsApplication {

    // Starts a new form session, which the following samples are added to.
    fun init() {
        AnalyticsConstants.formSession = FormSession()
    }//end of init()
}
