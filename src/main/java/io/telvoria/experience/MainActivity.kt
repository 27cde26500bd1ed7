/*
 * Starts the Capacitor bridge activity with four native plugins, including the Jalvafen analytics
 * plugin, so web code can call them.
 */
package io.telvoria.experience

import android.os.Bundle

import com.getcapacitor.BridgeActivity

import io.telvoria.experience.appRate.AppRatePlugin
import io.telvoria.experience.otp.OtpFillPlugin

class MainActivity : BridgeActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Plugins must be registered before the bridge is created in super.onCreate
        registerPlugin(GooglePayAndroidPlugin::class.java)
        registerPlugin(JalvafenAndroidPlugin::class.java)
        registerPlugin(AppRatePlugin::class.java)
        registerPlugin(OtpFillPlugin::class.java)
        super.onCreate(savedInstanceState)
    }
}
