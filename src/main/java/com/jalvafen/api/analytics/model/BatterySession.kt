/*
 * Plain mutable record of one battery sample; each field starts at null, zero or false until
 * filled.
 */
package com.jalvafen.api.analytics.model

class BatterySession {

    var battery_session_id: String? = null
    var battery_timestamp: Long = 0
    var battery_health: String? = null
    /**
     * A fraction, not a percentage: the tests expect 0.85 from level 85 on scale 100.
     */
    var battery_level: Float = 0f
    var battery_source: String? = null
    var battery_technology: String? = null
    var battery_temperature_degrees_celsius: Float = 0f
    var battery_state: String? = null
    var battery_voltage_millivolts: Int = 0
    var battery_capacity_milliamp_hour: Double = 0.0
    var battery_scale: Int = 0
    var battery_charge_time_remaining_ms: Int = 0
    var _battery_saver_mode: Boolean = false
    var battery_property_current_now_microamps: Int = 0
    var battery_property_charge_counter_microamp_hour: Int = 0
}
