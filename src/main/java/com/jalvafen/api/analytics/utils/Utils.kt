/*
 * Makes a fresh random UUID in its usual 36-character text form.
 */
package com.jalvafen.api.analytics.utils

import java.util.UUID

object Utils {

    fun getUUID(): String {
        return UUID.randomUUID().toString()
    }//end of getUUID()
}
