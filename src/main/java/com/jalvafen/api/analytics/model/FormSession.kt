/*
 * Holder for a form session's battery samples; the list starts null.
 */
package com.jalvafen.api.analytics.model

class FormSession {

    var battery_sessions: ArrayList<BatterySession>? = null
}
