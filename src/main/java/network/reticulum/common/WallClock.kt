package network.reticulum.common

/**
 * Process-global wall-time facade. "Now" in epoch milliseconds is read
 * through this object, so the clock can be pinned via [overrideMs] or
 * [withPinned].
 *
 * Threading: the field is `@Volatile`; [withPinned] is not atomic with
 * respect to concurrent writers.
 */
object WallClock {
    /**
     * Volatile so a pin set on one thread is seen by nowMs on other threads.
     */
    @Volatile
    var overrideMs: Long? = null

    /** Current wall time in epoch milliseconds. */
    fun nowMs(): Long = overrideMs ?: System.currentTimeMillis()

    /** Current wall time in epoch seconds. */
    fun nowSeconds(): Long = nowMs() / 1000L

    /**
     * Temporarily pin [nowMs] and [nowSeconds] to [epochMs] while [block]
     * executes. The previous value is restored on exit, even on exception.
     */
    fun <T> withPinned(epochMs: Long, block: () -> T): T {
        // Saved so a nested withPinned restores the outer pin on exit instead of clearing it.
        val previous = overrideMs
        overrideMs = epochMs
        try {
            return block()
        } finally {
            overrideMs = previous
        }
    }
}
