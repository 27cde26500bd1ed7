// Stand-in for Capacitor's Android library (not served by Maven): marks a method the web layer may call.
package com.getcapacitor

annotation class PluginMethod
