/*
 * Receiver that turns every delivered broadcast, whatever its action, into one battery sample; the
 * intent's extras are not read.
 */
package com.jalvafen.api.analytics

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class BatteryInfoReceiver : BroadcastReceiver() {

    // Every power or battery event that registerAllReceivers asks for takes a new battery sample.
    override fun onReceive(context: Context, intent: Intent) {
        BatteryDataCollector(context).collectBatteryInformation()
    }//end of onReceive()
}
