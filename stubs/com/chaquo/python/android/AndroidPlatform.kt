// Stand-in for Chaquopy's com.chaquo.python.android.AndroidPlatform.
package com.chaquo.python.android

import android.app.Application
import android.content.Context
import com.chaquo.python.Python

/** The Android platform Python is started on; the stand-in keeps only the application context. */
class AndroidPlatform(
    context: Context,
) : Python.Platform() {
    val context: Context = context.applicationContext ?: context

    /** The application, which Python code reaches through `Python.getPlatform().getApplication()`. */
    fun getApplication(): Application = context as Application
}
