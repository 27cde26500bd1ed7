// Stand-in for Capacitor's Android library (not served by Maven): a JSONObject whose put returns it.
package com.getcapacitor

import org.json.JSONObject

class JSObject : JSONObject() {

    override fun put(name: String, value: Boolean): JSObject {
        super.put(name, value)
        return this
    }

    override fun put(name: String, value: Any?): JSObject {
        super.put(name, value)
        return this
    }
}
