/*
 * Translates Android ComponentCallbacks2 trim levels into named values that carry lowercase wire
 * strings for reports. fromLevel maps each known platform constant to exactly one value, and any
 * other level, such as one added in a later platform release, becomes UNKNOWN. NONE is never
 * produced by fromLevel, so it can only be chosen directly.
 */
package network.columba.app.telemetry

import android.content.ComponentCallbacks2

internal enum class MemoryDiagnosticTrim(val wireValue: String) {
    NONE("none"),
    RUNNING_MODERATE("running_moderate"),
    RUNNING_LOW("running_low"),
    RUNNING_CRITICAL("running_critical"),
    UI_HIDDEN("ui_hidden"),
    BACKGROUND("background"),
    MODERATE("moderate"),
    COMPLETE("complete"),
    UNKNOWN("unknown"),
    ;

    companion object {
        fun fromLevel(level: Int): MemoryDiagnosticTrim =
            when (level) {
                ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE -> RUNNING_MODERATE
                ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW -> RUNNING_LOW
                ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL -> RUNNING_CRITICAL
                ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN -> UI_HIDDEN
                ComponentCallbacks2.TRIM_MEMORY_BACKGROUND -> BACKGROUND
                ComponentCallbacks2.TRIM_MEMORY_MODERATE -> MODERATE
                ComponentCallbacks2.TRIM_MEMORY_COMPLETE -> COMPLETE
                else -> UNKNOWN
            }
    }
}
