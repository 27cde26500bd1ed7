// Stand-in for Capacitor's Android library (not served by Maven): the name the web layer calls a plugin by.
package com.getcapacitor.annotation

annotation class CapacitorPlugin(val name: String)
