/*
 * Plugin the web layer reaches as GooglePay; it declares no methods.
 */
package io.telvoria.experience

import com.getcapacitor.Plugin
import com.getcapacitor.annotation.CapacitorPlugin

@CapacitorPlugin(name = "GooglePay")
class GooglePayAndroidPlugin : Plugin()
