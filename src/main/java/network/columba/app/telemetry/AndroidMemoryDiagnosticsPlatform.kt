/*
 * Supplies Android-backed time, heap readings, process role and trim-memory signals to
 * MemoryDiagnosticsPlatform callers, and runs their sampling work on the main thread. readMemory
 * fills a caller-owned MemoryDiagnosticReading in place from Runtime and ActivityManager.
 * registerTrimCallback stores one callback and attaches a shared ComponentCallbacks2 object to the
 * context, which forwards trim levels until unregisterTrimCallback clears and detaches it.
 * schedule and cancel post and remove a Runnable on one main-looper Handler.
 */
package network.columba.app.telemetry

import android.app.ActivityManager
import android.app.Application
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock

internal class AndroidMemoryDiagnosticsPlatform(
    private val application: Context,
) : MemoryDiagnosticsPlatform {
    private val handler = Handler(Looper.getMainLooper())
    private val runtime = Runtime.getRuntime()
    /**
     * Reused by every readMemory call; getMyMemoryState overwrites its fields in place.
     */
    private val processInfo = ActivityManager.RunningAppProcessInfo()
    /**
     * Holds a single callback, so a later registerTrimCallback replaces the earlier one.
     */
    private var trimCallback: ((Int) -> Unit)? = null
    private val callbacks =
        object : ComponentCallbacks2 {
            override fun onTrimMemory(level: Int) {
                trimCallback?.invoke(level)
            }

            @Deprecated("Required by ComponentCallbacks2; TRIM_MEMORY_COMPLETE carries the same signal")
            override fun onLowMemory() {
                // Reported as TRIM_MEMORY_COMPLETE so receivers handle a single level scheme.
                trimCallback?.invoke(ComponentCallbacks2.TRIM_MEMORY_COMPLETE)
            }

            override fun onConfigurationChanged(newConfig: Configuration) {
                Unit
            }
        }

    override val role: MemoryDiagnosticRole =
        try {
            // Application.getProcessName exists only from API 28, so older devices report UNKNOWN.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val processName = Application.getProcessName()
                when (processName) {
                    null -> MemoryDiagnosticRole.UNKNOWN
                    // A name equal to the package's default process means the main app process;
                    // any other named process counts as SERVICE.
                    application.applicationInfo.processName -> MemoryDiagnosticRole.APP
                    else -> MemoryDiagnosticRole.SERVICE
                }
            } else {
                MemoryDiagnosticRole.UNKNOWN
            }
        } catch (e: RuntimeException) {
            MemoryDiagnosticRole.UNKNOWN
        }

    override fun elapsedRealtime(): Long = SystemClock.elapsedRealtime()

    override fun readMemory(reading: MemoryDiagnosticReading) {
        reading.committedBytes = runtime.totalMemory()
        // Example: total 64 MB and free 20 MB give 44 MB used; the floor keeps the value at 0 if
        // free ever exceeds total.
        reading.usedBytes = (reading.committedBytes - runtime.freeMemory()).coerceAtLeast(0L)
        reading.maxBytes = runtime.maxMemory()
        reading.foreground =
            try {
                ActivityManager.getMyMemoryState(processInfo)
                // Lower importance numbers mean more important, so both foreground and visible
                // processes count as FOREGROUND.
                if (processInfo.importance <=
                    ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
                ) {
                    MemoryDiagnosticForeground.FOREGROUND
                } else {
                    MemoryDiagnosticForeground.BACKGROUND
                }
            } catch (e: RuntimeException) {
                MemoryDiagnosticForeground.UNKNOWN
            }
    }

    override fun registerTrimCallback(callback: (Int) -> Unit) {
        trimCallback = callback
        application.registerComponentCallbacks(callbacks)
    }

    override fun unregisterTrimCallback() {
        trimCallback = null
        application.unregisterComponentCallbacks(callbacks)
    }

    override fun schedule(
        sample: Runnable,
        delayMillis: Long,
    ) {
        handler.postDelayed(sample, delayMillis)
    }

    override fun cancel(sample: Runnable) {
        // Removes every pending post of this same Runnable instance.
        handler.removeCallbacks(sample)
    }
}
