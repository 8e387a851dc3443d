/*
 * Keeps a bounded history of bucketed memory samples for the current diagnostics session and hands
 * it out as a map on request. start creates a Session with a fresh ticket, registers its trim
 * callback and takes a first sample. Each sample then schedules the Session, as a Runnable, to
 * take the next one. Operation counters and counter providers are folded into each sample, and
 * stop cancels the session and wipes the sample state. Every mutable field is guarded by lock,
 * while the volatile session is also read outside it for quick early exits.
 */
package network.columba.app.telemetry

import android.content.Context

/**
 * Process-local diagnostic memory history for a later explicit telemetry snapshot.
 *
 * No diagnostic value leaves the device here. Samples are shape-bounded and protected by
 * a monotonically advancing session ticket, so callbacks from a prior teardown cannot
 * attach to a later session.
 */
internal object MemoryDiagnostics {
    /**
     * Returns early if a session is already running, the application context is null, or the
     * ticket counter is exhausted.
     */
    fun start(
        context: Context,
        onHighMemory: () -> Unit,
    ) {
        val started =
            synchronized(lock) {
                if (session != null) return
                val applicationContext = context.applicationContext ?: return
                // Tickets must stay positive and unique, so at Long.MAX_VALUE start does nothing
                // rather than overflow.
                if (lastSessionTicket == Long.MAX_VALUE) return
                val platform = testPlatform ?: AndroidMemoryDiagnosticsPlatform(applicationContext)
                lastSessionTicket += 1
                Session(platform, onHighMemory, lastSessionTicket).also {
                    session = it
                    platform.registerTrimCallback(it.trimCallback)
                }
            }
        // The first sample is taken at once, and that sample schedules the following one.
        sample(started)
    }

    fun stop() {
        synchronized(lock) {
            val previous = session
            session = null
            previous?.let {
                // Clearing the callback means later reads of it from this session yield null.
                it.onHighMemory = null
                it.platform.cancel(it)
                it.platform.unregisterTrimCallback()
            }
            // Samples and operation counts are reset so the next session starts empty, while
            // registered counter providers are kept.
            ring.fill(0)
            operations.fill(0)
            nextSample = 0
            sampleCount = 0
        }
    }

    fun registerCounter(
        counter: MemoryDiagnosticCounter,
        provider: () -> Int,
    ) = synchronized(lock) {
        // A later registration for the same counter replaces the earlier provider.
        counterProviders[counter.ordinal] = provider
    }

    fun operationStarted(operation: MemoryDiagnosticOperation): Long {
        // A 0 result means the start was not counted, and operationFinished ignores that ticket.
        val active = session ?: return 0L
        synchronized(lock) {
            // Each count saturates at Int.MAX_VALUE instead of wrapping.
            if (session !== active || operations[operation.ordinal] == Int.MAX_VALUE) return 0L
            operations[operation.ordinal] += 1
            return active.ticket
        }
    }

    fun operationFinished(
        operation: MemoryDiagnosticOperation,
        ticket: Long,
    ) {
        // A ticket from an earlier session no longer matches active.ticket, so counts zeroed by
        // stop are not decremented below their new baseline.
        if (ticket <= 0L) return
        val active = session ?: return
        synchronized(lock) {
            if (session === active && active.ticket == ticket && operations[operation.ordinal] > 0) {
                operations[operation.ordinal] -= 1
            }
        }
    }

    fun snapshot(): Map<String, Any> =
        synchronized(lock) {
            val active = session ?: return emptyMap()
            // Samples are copied out of the mutable ring, oldest first.
            val samples =
                ArrayList<Map<String, Any>>(sampleCount).apply {
                    // With nextSample 3 and a full ring of 16, the oldest slot is (3 - 16 + 16) %
                    // 16 = 3. With nextSample 5 and 5 samples, it is 0.
                    val oldest = (nextSample - sampleCount + CAPACITY) % CAPACITY
                    repeat(sampleCount) { offset ->
                        val base = ((oldest + offset) % CAPACITY) * FIELDS
                        val sample =
                            linkedMapOf<String, Any>(
                                "uptime_minutes_bucket" to ring[base],
                                "heap_used_mib_bucket" to ring[base + 1],
                                "heap_limit_mib_bucket" to ring[base + 2],
                                "heap_committed_mib_bucket" to ring[base + 12],
                                "heap_usage_decile" to ring[base + 3],
                                "exports_bucket" to ring[base + 7],
                                "imports_bucket" to ring[base + 8],
                                "foreground" to MemoryDiagnosticForeground.entries[ring[base + 9]].wireValue,
                                "trim" to MemoryDiagnosticTrim.entries[ring[base + 10]].wireValue,
                            )
                        // Bit i is set only when provider i returned a value, so a missing or
                        // failing counter is left out rather than reported as 0.
                        val availability = ring[base + 11]
                        if (availability and 1 != 0) sample["processed_message_ids_bucket"] = ring[base + 4]
                        if (availability and 2 != 0) sample["peer_names_bucket"] = ring[base + 5]
                        if (availability and 4 != 0) sample["pending_relay_retries_bucket"] = ring[base + 6]
                        add(sample)
                    }
                }
            mapOf(
                "schema_version" to 1,
                "process_role" to active.platform.role.wireValue,
                "sample_interval_seconds" to (SAMPLE_INTERVAL_MILLIS / 1_000L).toInt(),
                "samples" to samples,
            )
        }

    internal fun setPlatformForTests(platform: MemoryDiagnosticsPlatform?) =
        synchronized(lock) {
            // The platform may only be swapped while no session holds the old one.
            check(session == null)
            testPlatform = platform
            counterProviders.fill(null)
        }

    private fun sample(active: Session) {
        var warning: (() -> Unit)? = null
        synchronized(lock) {
            if (session !== active) return
            val platform = active.platform
            val now = platform.elapsedRealtime()
            // A failed read drops this sample but still schedules the next one.
            try {
                platform.readMemory(active.reading)
            } catch (_: RuntimeException) {
                platform.schedule(active, SAMPLE_INTERVAL_MILLIS)
                return
            }
            val reading = active.reading
            val used = reading.usedBytes.coerceAtLeast(0L)
            val max = reading.maxBytes.coerceAtLeast(0L)
            // For 850 MiB used of 1000 MiB, 85% becomes decile 8. The coerceIn keeps used above
            // max at decile 10.
            val decile =
                if (max > 0L) {
                    ((used.toDouble() / max.toDouble()) * 100.0)
                        .toInt()
                        .coerceIn(0, 100) / 10
                } else {
                    0
                }
            // Writes into slot nextSample, overwriting the oldest sample once the ring is full.
            val base = nextSample * FIELDS
            var protocolCounters = 0
            // Elapsed minutes since the session started, bucketed. For example, 5 minutes becomes
            // 8.
            ring[base] = bucket((now - active.startedAt).coerceAtLeast(0L) / SAMPLE_INTERVAL_MILLIS, 256 * 1024)
            ring[base + 1] = bucket(mibCeiling(used), 64 * 1024)
            ring[base + 2] = bucket(mibCeiling(max), 64 * 1024)
            ring[base + 12] = bucket(mibCeiling(reading.committedBytes.coerceAtLeast(0L)), 64 * 1024)
            ring[base + 3] = decile
            for (index in counterProviders.indices) {
                // The slot is zeroed before the provider runs, so a throwing provider leaves 0 and
                // its availability bit unset.
                ring[base + 4 + index] = 0
                counterProviders[index]?.let { provider ->
                    try {
                        ring[base + 4 + index] = bucket(provider().coerceAtLeast(0).toLong(), 1024 * 1024)
                        protocolCounters = protocolCounters or (1 shl index)
                    } catch (_: Exception) {
                        // Later providers may still be valid.
                    }
                }
            }
            ring[base + 7] = bucket(operations[0].toLong(), 1024 * 1024)
            ring[base + 8] = bucket(operations[1].toLong(), 1024 * 1024)
            ring[base + 9] = reading.foreground.ordinal
            ring[base + 10] = active.trim.ordinal
            ring[base + 11] = protocolCounters
            nextSample = (nextSample + 1) % CAPACITY
            sampleCount = (sampleCount + 1).coerceAtMost(CAPACITY)

            // Hysteresis: the high state clears below 70% and is entered at 80% or more.
            if (max > 0L && decile < 7) active.high = false
            val tenPercent = max > 0L && decile >= 8
            val firstSignal = tenPercent && !active.high
            if (firstSignal) active.high = true
            // A warning needs both a fresh entry into the high state and at least 15 minutes since
            // the previous warning, or no earlier warning at all.
            val firstInterval = !active.hasWarned || now - active.lastWarningAt >= WARNING_INTERVAL_MILLIS
            if (firstSignal && firstInterval) {
                active.hasWarned = true
                active.lastWarningAt = now
                warning = active.onHighMemory
            }
            platform.schedule(active, SAMPLE_INTERVAL_MILLIS)
        }
        // The warning runs outside the lock, and only while this session is still current.
        if (session !== active) return
        warning?.invoke()
    }

    /**
     * Rounds up to whole MiB: 1 byte gives 1, and exactly 2 MiB gives 2.
     */
    private fun mibCeiling(bytes: Long): Long = (bytes / MIB) + if (bytes % MIB == 0L) 0L else 1L

    /**
     * Rounds a positive value up to the next power of two, stopping once cap is reached. For
     * example, 5 becomes 8, and 3000 with cap 1024 becomes 1024. Zero and negative values give 0.
     */
    private fun bucket(
        value: Long,
        cap: Int,
    ): Int {
        if (value <= 0L) return 0
        var bucket = 1
        while (bucket < value && bucket < cap) bucket *= 2
        return bucket
    }

    private const val CAPACITY = 16
    private const val FIELDS = 13
    private const val COUNTER_CAP = 1024 * 1024
    private const val MIB = 1024L * 1024L
    private const val SAMPLE_INTERVAL_MILLIS = 60_000L
    private const val WARNING_INTERVAL_MILLIS = 15 * 60_000L
    /**
     * Guards every mutable field below, including the ring that trim callbacks patch.
     */
    private val lock = Any()
    /**
     * The ring holds CAPACITY slots of FIELDS ints each. Offsets 0–3 and 12 hold memory figures,
     * 4–6 hold counters, 7–8 hold operations, 9–10 hold foreground and trim, and 11 holds the
     * availability bits.
     */
    private val ring = IntArray(CAPACITY * FIELDS)
    private val counterProviders = arrayOfNulls<(() -> Int)?>(MemoryDiagnosticCounter.entries.size)
    private val operations = IntArray(MemoryDiagnosticOperation.entries.size)
    private var nextSample = 0
    private var sampleCount = 0
    private var testPlatform: MemoryDiagnosticsPlatform? = null
    private var lastSessionTicket = 0L
    /**
     * Volatile so the unlocked early reads in operationStarted, operationFinished and sample see
     * the latest session.
     */
    @Volatile private var session: Session? = null

    /**
     * Identity with the current session is what lets scheduled runs and trim callbacks from a
     * stopped session do nothing.
     */
    private class Session(
        val platform: MemoryDiagnosticsPlatform,
        var onHighMemory: (() -> Unit)?,
        val ticket: Long,
    ) : Runnable {
        val reading = MemoryDiagnosticReading()
        val startedAt = platform.elapsedRealtime()
        var trim = MemoryDiagnosticTrim.NONE
        var high = false
        var hasWarned = false
        var lastWarningAt = 0L
        val trimCallback: (Int) -> Unit = { level ->
            synchronized(lock) {
                if (session === this) {
                    trim = MemoryDiagnosticTrim.fromLevel(level)
                    // Also overwrites the trim field of the newest stored sample, so a snapshot
                    // shows the level before the next sample is taken.
                    if (sampleCount > 0) ring[((nextSample + CAPACITY - 1) % CAPACITY) * FIELDS + 10] = trim.ordinal
                }
            }
        }

        override fun run() {
            // Each scheduled run takes one sample, and that sample schedules the next run.
            sample(this)
        }
    }
}
