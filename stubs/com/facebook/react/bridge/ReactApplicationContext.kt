// Stand-in for React Native's application context, which no registry here serves: the app's context and its current activity.
package com.facebook.react.bridge

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

class ReactApplicationContext(context: Context) : ContextWrapper(context) {
    /**
     * Settable here; React Native's context only exposes a getter.
     */
    var currentActivity: Activity? = null
}
