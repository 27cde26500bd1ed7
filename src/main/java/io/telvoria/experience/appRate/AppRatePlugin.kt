/*
 * Plugin reachable from the web layer as AppRate, with no methods.
 */
package io.telvoria.experience.appRate

import com.getcapacitor.Plugin
import com.getcapacitor.annotation.CapacitorPlugin

@CapacitorPlugin(name = "AppRate")
class AppRatePlugin : Plugin()
