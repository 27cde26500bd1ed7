// Stand-in for Capacitor's Android library (not served by Maven): one call from the web layer, its
// arguments, and the settled result handed to whoever made the call (a result, or an error message).
package com.getcapacitor

class PluginCall(val data: JSObject, private val settle: (JSObject?, String?) -> Unit) {

    fun getInt(name: String): Int? {
        return data.opt(name) as? Int
    }

    fun getString(name: String, defaultValue: String? = null): String? {
        return data.opt(name) as? String ?: defaultValue
    }

    fun resolve(result: JSObject) {
        settle(result, null)
    }

    fun reject(message: String) {
        settle(null, message)
    }
}
