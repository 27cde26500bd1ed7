// Stand-in for Capacitor's Android library (not served by Maven): a plain Activity whose onCreate makes
// the bridge, which holds the plugins registered so far by name and calls their methods as the web
// layer does on a phone.
package com.getcapacitor

import android.app.Activity
import android.os.Bundle

import com.getcapacitor.annotation.CapacitorPlugin

open class BridgeActivity : Activity() {

    private val initialPlugins = ArrayList<Class<out Plugin>>()
    lateinit var bridge: Bridge

    fun registerPlugin(plugin: Class<out Plugin>) {
        initialPlugins.add(plugin)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bridge = Bridge(this, initialPlugins)
    }
}

class Bridge(activity: Activity, pluginClasses: List<Class<out Plugin>>) {

    val plugins: Map<String, Plugin> = pluginClasses.associate { pluginClass ->
        val plugin = pluginClass.getDeclaredConstructor().newInstance()
        plugin.context = activity
        pluginClass.getAnnotation(CapacitorPlugin::class.java).name to plugin
    }

    fun callPluginMethod(pluginName: String, methodName: String, call: PluginCall) {
        val plugin = plugins.getValue(pluginName)
        // Invokes the method at once on the calling thread, unlike Capacitor's Bridge, which
        // queues plugin calls on a background handler thread.
        plugin.javaClass.methods
            .first { it.name == methodName && it.isAnnotationPresent(PluginMethod::class.java) }
            .invoke(plugin, call)
    }
}
