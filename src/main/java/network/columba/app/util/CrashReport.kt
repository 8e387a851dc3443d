package network.columba.app.util

/** A crash kept from a previous run until the user copies or dismisses it. */
data class CrashReport(
    val timestamp: Long,
    val exceptionClass: String,
    val message: String?,
    val stackTrace: String,
)
