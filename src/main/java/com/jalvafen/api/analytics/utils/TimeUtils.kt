/*
 * Wraps the system wall clock behind one call.
 */
package com.jalvafen.api.analytics.utils

object TimeUtils {

    // Milliseconds since the epoch.
    fun getCurrentTime(): Long {
        return System.currentTimeMillis()
    }//end of getCurrentTime()
}
