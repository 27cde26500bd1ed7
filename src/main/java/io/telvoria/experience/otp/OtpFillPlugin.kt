/*
 * Plugin reachable from the web layer as OtpFill, with no methods.
 */
package io.telvoria.experience.otp

import com.getcapacitor.Plugin
import com.getcapacitor.annotation.CapacitorPlugin

@CapacitorPlugin(name = "OtpFill")
class OtpFillPlugin : Plugin()
