// Stand-in for Capacitor's Android library (not served by Maven): the base class of a plugin.
package com.getcapacitor

import android.content.Context

open class Plugin {
    // The bridge's activity, set when the bridge loads the plugin.
    lateinit var context: Context
}
