/*
 * State mirrors the settings: start launches ten coroutines, each feeding one flow into a private
 * FlowCollector class below. Nine of these collectors write a matching internal MutableStateFlow
 * before they restart a loop, update the tracker or push a value to the stack. The send and
 * request loops read those fields afresh each round, and restartPeriodicSend and
 * restartPeriodicRequest cancel and relaunch them when a setting changes. LocationTracker supplies
 * the send path with the newest location. Host mode and allowed requesters go to the stack when
 * they change and again whenever the network reports READY.
 */
package network.columba.app.service

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import android.util.Log
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import network.columba.app.data.repository.IdentityRepository
import network.columba.app.di.ApplicationScope
import network.columba.app.repository.SettingsRepository
import network.columba.app.repository.saveLastTelemetryRequestTime
import network.columba.app.repository.saveLastTelemetrySendTime
import network.columba.app.rns.api.RnsCore
import network.columba.app.rns.api.RnsLxmf
import network.columba.app.rns.api.RnsTelemetry
import network.columba.app.rns.api.model.LocationTelemetry
import network.columba.app.rns.api.model.NetworkStatus

/**
 * Sends this device's location to the telemetry collector every send interval, asks the collector
 * for the group's locations every request interval, and keeps the stack's host mode (acting as a
 * collector for others) and its allowed requesters in step with the settings.
 */
@Singleton
class TelemetryCollectorManager
    @Inject
    constructor(
        @ApplicationContext private val context: Context,
        internal val settingsRepository: SettingsRepository,
        private val rnsCore: RnsCore,
        private val rnsLxmf: RnsLxmf,
        private val rnsTelemetry: RnsTelemetry,
        internal val identityRepository: IdentityRepository,
        @ApplicationScope private val applicationScope: CoroutineScope,
    ) {
        // These internal flows are written by the collector classes below; the loops and the
        // tracker read them, not the settings.
        internal val _isEnabled = MutableStateFlow(false)
        val isEnabled: StateFlow<Boolean> = _isEnabled.asStateFlow()
        internal val _collectorAddress = MutableStateFlow<String?>(null)
        val collectorAddress: StateFlow<String?> = _collectorAddress.asStateFlow()
        internal val _sendIntervalSeconds = MutableStateFlow(DEFAULT_SEND_INTERVAL_SECONDS)
        internal val _lastSendTime = MutableStateFlow<Long?>(null)
        val lastSendTime: StateFlow<Long?> = _lastSendTime.asStateFlow()
        internal val _isRequestEnabled = MutableStateFlow(false)
        internal val _requestIntervalSeconds = MutableStateFlow(DEFAULT_REQUEST_INTERVAL_SECONDS)
        internal val _lastRequestTime = MutableStateFlow<Long?>(null)
        internal val _isHostModeEnabled = MutableStateFlow(false)
        internal val _allowedRequesters = MutableStateFlow<Set<String>>(emptySet())

        internal val locationTracker = LocationTracker()

        private var sendJob: Job? = null
        private var requestJob: Job? = null
        // Guards start so the ten collectors are launched once per instance.
        private var started = false

        /** Starts following the settings and the network status; a second call does nothing. */
        fun start() {
            if (started) return
            started = true
            with(applicationScope) {
                // Each setting has its own coroutine, so the order of first values is not fixed;
                // each restart reads whatever the other fields hold at that moment.
                launch { settingsRepository.telemetryCollectorEnabledFlow.collect(SendEnabledCollector(this@TelemetryCollectorManager)) }
                launch { settingsRepository.telemetryCollectorAddressFlow.collect(CollectorAddressCollector(this@TelemetryCollectorManager)) }
                launch { settingsRepository.telemetrySendIntervalSecondsFlow.collect(SendIntervalCollector(this@TelemetryCollectorManager)) }
                launch { settingsRepository.lastTelemetrySendTimeFlow.collect(LastSendTimeCollector(this@TelemetryCollectorManager)) }
                launch { settingsRepository.telemetryRequestEnabledFlow.collect(RequestEnabledCollector(this@TelemetryCollectorManager)) }
                launch { settingsRepository.telemetryRequestIntervalSecondsFlow.collect(RequestIntervalCollector(this@TelemetryCollectorManager)) }
                launch { settingsRepository.lastTelemetryRequestTimeFlow.collect(LastRequestTimeCollector(this@TelemetryCollectorManager)) }
                launch { settingsRepository.telemetryHostModeEnabledFlow.collect(HostModeEnabledCollector(this@TelemetryCollectorManager)) }
                launch { settingsRepository.telemetryAllowedRequestersFlow.collect(AllowedRequestersCollector(this@TelemetryCollectorManager)) }
                launch { rnsCore.networkStatus.collect(NetworkStatusCollector(this@TelemetryCollectorManager)) }
            }
        }

        suspend fun setEnabled(enabled: Boolean) {
            // Only persists the flag; the loop and the tracker react when SendEnabledCollector
            // receives it back from the settings flow.
            settingsRepository.saveTelemetryCollectorEnabled(enabled)
        }

        /** Location is tracked only while it is being sent somewhere. */
        internal fun shouldTrackLocation(): Boolean = _isEnabled.value && _collectorAddress.value != null

        /** Restarts the send loop: the first send comes one interval after the last one. */
        internal suspend fun restartPeriodicSend() {
            // Cancelling before the checks means that turning sending off, or clearing the
            // address, stops a running loop.
            sendJob?.cancel()
            sendJob = null
            // No loop is started when invertPeriodicSendFlag returns true for the enabled flag, or
            // when no collector address is set.
            if (invertPeriodicSendFlag(_isEnabled.value) || _collectorAddress.value == null) return
            sendJob =
                applicationScope.launch {
                    while (true) {
                        // untilNext reads the last send time and the interval afresh each round;
                        // after a success sendTelemetryNow has just set the last send time, so the
                        // wait is a whole interval.
                        delay(untilNext(_lastSendTime.value, _sendIntervalSeconds.value))
                        val result = sendTelemetryNow()
                        if (result !is TelemetrySendResult.Success) {
                            Log.d(TAG, "Periodic send: $result")
                            // Without a send the last time stays put; wait a whole interval.
                            delay(_sendIntervalSeconds.value * 1000L)
                        }
                    }
                }
        }

        /** Restarts the request loop like [restartPeriodicSend]. */
        internal suspend fun restartPeriodicRequest() {
            requestJob?.cancel()
            requestJob = null
            // Same gate as sending, with invertPeriodicRequestFlag applied to the request flag.
            if (invertPeriodicRequestFlag(_isRequestEnabled.value) || _collectorAddress.value == null) return
            requestJob =
                applicationScope.launch {
                    while (true) {
                        delay(untilNext(_lastRequestTime.value, _requestIntervalSeconds.value))
                        val result = requestTelemetryNow()
                        if (result !is TelemetryRequestResult.Success) {
                            Log.d(TAG, "Periodic request: $result")
                            // A failed request leaves the last request time unchanged, so
                            // untilNext would give 0; this wait of a whole interval keeps the loop
                            // from retrying at once.
                            delay(_requestIntervalSeconds.value * 1000L)
                        }
                    }
                }
        }

        /** Sends the last known location to the collector now. */
        suspend fun sendTelemetryNow(): TelemetrySendResult {
            // Each check returns early, in order: missing or non-hex address, network not ready by
            // isNetworkReady, then no location from the tracker.
            val collector = _collectorAddress.value?.let(::hexToBytes) ?: return TelemetrySendResult.NoCollectorConfigured
            if (!isNetworkReady(rnsCore.networkStatus.first())) return TelemetrySendResult.NetworkNotReady
            // lastLocation is set only through the tracker, which registers only while
            // shouldTrackLocation holds and a location permission is granted.
            val location = locationTracker.lastLocation ?: return TelemetrySendResult.NoLocationAvailable
            return try {
                val identity = rnsLxmf.getLxmfIdentity().getOrThrow()
                val sender = identityRepository.getActiveIdentitySync()?.destinationHash.orEmpty()
                // Taken before the send, so the stored send time marks when the attempt began, not
                // when the location was measured.
                val now = System.currentTimeMillis()
                val telemetry =
                    LocationTelemetry(
                        senderHash = sender,
                        latitude = location.latitude,
                        longitude = location.longitude,
                        accuracy = location.accuracy,
                        timestamp = location.time,
                        expiresAt = null,
                        approximateRadius = settingsRepository.locationPrecisionRadiusFlow.first(),
                        appearance = null,
                    )
                rnsTelemetry.sendLocationTelemetry(collector, telemetry, identity).getOrThrow()
                settingsRepository.saveLastTelemetrySendTime(now)
                // Set here as well as saved, so the send loop sees the new time at once rather
                // than after LastSendTimeCollector receives it back.
                _lastSendTime.value = now
                TelemetrySendResult.Success
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                TelemetrySendResult.Error(e.message ?: e.toString())
            }
        }

        /** Asks the collector for the locations it received since the last request. */
        suspend fun requestTelemetryNow(): TelemetryRequestResult {
            val collector = _collectorAddress.value?.let(::hexToBytes) ?: return TelemetryRequestResult.NoCollectorConfigured
            if (!isNetworkReady(rnsCore.networkStatus.first())) return TelemetryRequestResult.NetworkNotReady
            return try {
                val identity = rnsLxmf.getLxmfIdentity().getOrThrow()
                val now = System.currentTimeMillis()
                // timebase is the last request time in seconds: 1,700,000,000,123 ms gives
                // 1,700,000,000; on the first request it is null.
                rnsTelemetry.sendTelemetryRequest(collector, identity, timebase = _lastRequestTime.value?.div(1000)).getOrThrow()
                settingsRepository.saveLastTelemetryRequestTime(now)
                _lastRequestTime.value = now
                TelemetryRequestResult.Success
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                TelemetryRequestResult.Error(e.message ?: e.toString())
            }
        }

        internal suspend fun syncHostModeWithPython(enabled: Boolean) {
            // A failure is only logged; the next READY network status pushes the stored value
            // again.
            rnsTelemetry.setTelemetryCollectorMode(enabled).onFailure { Log.w(TAG, "Setting host mode failed", it) }
        }

        internal suspend fun syncAllowedRequestersWithPython(requesters: Set<String>) {
            rnsTelemetry.setTelemetryAllowedRequesters(requesters).onFailure { Log.w(TAG, "Setting allowed requesters failed", it) }
        }

        // Remaining wait clamped to one interval: last 1,000,000, interval 300 and now 1,100,000
        // give 200,000 ms; no last time gives 0; a last time in the future is capped at 300,000.
        private fun untilNext(
            last: Long?,
            intervalSeconds: Int,
        ): Long = ((last ?: 0L) + intervalSeconds * 1000L - System.currentTimeMillis()).coerceIn(0L, intervalSeconds * 1000L)

        // Non-hex input becomes null through runCatching, which the send and request paths report
        // as NoCollectorConfigured.
        private fun hexToBytes(hex: String): ByteArray? =
            runCatching { ByteArray(hex.length / 2) { hex.substring(it * 2, it * 2 + 2).toInt(16).toByte() } }.getOrNull()

        /** Follows the device location from the GPS and network providers while tracking is wanted. */
        internal inner class LocationTracker : LocationListener {
            // Volatile because the listener writes it on the main looper while coroutines on
            // applicationScope read it.
            @Volatile
            var lastLocation: Location? = null
                private set

            // Looked up on every access; a null manager leaves update with nothing to do.
            private val manager: LocationManager?
                get() = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?

            @SuppressLint("MissingPermission")
            fun update(
                shouldTrack: Boolean,
                intervalMs: Long,
            ) {
                val manager = manager ?: return
                // Removing first makes each call replace the previous registration, so a new
                // interval does not pile up listeners, and shouldTrack false just stops the
                // updates.
                manager.removeUpdates(this)
                if (!shouldTrack) return
                val fine = context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                if (!fine && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    Log.w(TAG, "No location permission; telemetry has no location to send")
                    return
                }
                // Approximate location alone reads the network provider only.
                for (provider in listOfNotNull(LocationManager.GPS_PROVIDER.takeIf { fine }, LocationManager.NETWORK_PROVIDER)) {
                    if (!manager.isProviderEnabled(provider)) continue
                    // A cached location is fed in at once, so a send need not wait for the first
                    // update.
                    manager.getLastKnownLocation(provider)?.let(::onLocationChanged)
                    // minDistance 0 means updates come by time alone, at about intervalMs,
                    // delivered on the main looper.
                    manager.requestLocationUpdates(provider, intervalMs, 0f, this, Looper.getMainLooper())
                }
            }

            // A reading with the same time as the held one replaces it, since the comparison is
            // >=.
            override fun onLocationChanged(location: Location) {
                // A fix older than the one held is dropped, whichever provider it came from.
                if (location.time >= (lastLocation?.time ?: Long.MIN_VALUE)) lastLocation = location
            }
        }

        private companion object {
            const val TAG = "TelemetryCollectorManager"
            /**
             * Five and fifteen minutes; they apply until the interval settings emit.
             */
            const val DEFAULT_SEND_INTERVAL_SECONDS = 300
            const val DEFAULT_REQUEST_INTERVAL_SECONDS = 900
        }
    }

/**
 * The flag is set before the restart, which reads it, and the tracker is updated afterwards from
 * the new flag.
 */
private class SendEnabledCollector(
    private val telemetryManager: TelemetryCollectorManager,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        telemetryManager._isEnabled.value = value
        Log.d("TelemetryCollectorManager", "Collector enabled: $value")
        telemetryManager.restartPeriodicSend()
        // Location tracking is re-evaluated whenever sending is toggled; the stored interval is
        // seconds, so 30 becomes 30000 ms.
        telemetryManager.locationTracker.update(
            shouldTrack = telemetryManager.shouldTrackLocation(),
            intervalMs = telemetryManager._sendIntervalSeconds.value * 1000L,
        )
    }
}

/**
 * Null or a value of at least 32 characters is taken as is; a shorter value is either replaced by
 * the full local hash or cleared, and in both cases the state stays unchanged until the settings
 * emit again.
 */
private class CollectorAddressCollector(
    private val telemetryManager: TelemetryCollectorManager,
) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        // Only update state and restart when address is absent/full-length
        if (value == null || value.length >= 32) {
            telemetryManager._collectorAddress.value = value
            Log.d(
                "TelemetryCollectorManager",
                "Collector address updated: ${(value ?: "none").take(16)}",
            )
            telemetryManager.restartPeriodicSend()
            telemetryManager.restartPeriodicRequest()
            // Location tracking is re-evaluated because the address changed; seconds become
            // milliseconds, so 60 gives 60000.
            telemetryManager.locationTracker.update(
                shouldTrack = telemetryManager.shouldTrackLocation(),
                intervalMs = telemetryManager._sendIntervalSeconds.value * 1000L,
            )
            return
        }

        // Try to recover by matching against local destination hash.
        val localHash =
            telemetryManager.identityRepository
                .getActiveIdentitySync()
                ?.destinationHash
                ?.lowercase()
        // Both sides are lowercased, so a prefix of the active identity's hash matches regardless
        // of case and is replaced by the full hash.
        if (localHash != null && localHash.startsWith(value.lowercase())) {
            Log.i(
                "TelemetryCollectorManager",
                "Migrating truncated collector address (${value.length} chars) to full local destination hash",
            )
            // Saving makes the address flow emit the full hash, which passes the length check on
            // the next emit.
            telemetryManager.settingsRepository.saveTelemetryCollectorAddress(localHash)
            return
        }

        Log.w(
            "TelemetryCollectorManager",
            "Collector address is ${value.length} chars (expected 32) — not a local prefix, clearing",
        )
        // Any other short value is saved as null instead of being kept in state.
        telemetryManager.settingsRepository.saveTelemetryCollectorAddress(null)
    }
}

/**
 * Both the send loop and the tracker's update interval follow this setting; requests do not.
 */
private class SendIntervalCollector(
    private val telemetryManager: TelemetryCollectorManager,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        telemetryManager._sendIntervalSeconds.value = value
        Log.d("TelemetryCollectorManager", "Send interval updated: ${value}s")
        telemetryManager.restartPeriodicSend()
        // Uses the emitted value rather than the stored state; for example 120 seconds gives
        // 120000 ms.
        telemetryManager.locationTracker.update(
            shouldTrack = telemetryManager.shouldTrackLocation(),
            intervalMs = value * 1000L,
        )
    }
}

private class LastSendTimeCollector(
    private val telemetryManager: TelemetryCollectorManager,
) : FlowCollector<Long?> {
    /**
     * No restart follows, so a new time affects the send loop only when it next computes its wait.
     */
    override suspend fun emit(value: Long?) {
        // Copies each value, including null, into the manager's state unchanged.
        telemetryManager._lastSendTime.value = value
    }
}

/**
 * Unlike the send flag, this one leaves location tracking alone, since a request carries no
 * location.
 */
private class RequestEnabledCollector(
    private val telemetryManager: TelemetryCollectorManager,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // Set before restarting, so the state is already updated when the periodic request
        // restarts.
        telemetryManager._isRequestEnabled.value = value
        Log.d("TelemetryCollectorManager", "Request enabled: $value")
        telemetryManager.restartPeriodicRequest()
    }
}

private class RequestIntervalCollector(
    private val telemetryManager: TelemetryCollectorManager,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // The interval is in seconds and is stored before the periodic request restarts.
        telemetryManager._requestIntervalSeconds.value = value
        Log.d("TelemetryCollectorManager", "Request interval updated: ${value}s")
        telemetryManager.restartPeriodicRequest()
    }
}

/**
 * This value is also the timebase of the next request; as with sends, no restart follows.
 */
private class LastRequestTimeCollector(
    private val telemetryManager: TelemetryCollectorManager,
) : FlowCollector<Long?> {
    /**
     * Copies each value, including null, into the manager's state unchanged.
     */
    override suspend fun emit(value: Long?) {
        telemetryManager._lastRequestTime.value = value
    }
}

private class HostModeEnabledCollector(
    private val telemetryManager: TelemetryCollectorManager,
) : FlowCollector<Boolean> {
    /**
     * Host mode does not depend on the collector address or on sending; only the stack is updated.
     */
    override suspend fun emit(value: Boolean) {
        telemetryManager._isHostModeEnabled.value = value
        Log.d("TelemetryCollectorManager", "Host mode: $value")
        // The flag is stored before syncing, so a later READY re-sync reads this value.
        telemetryManager.syncHostModeWithPython(value)
    }
}

private class AllowedRequestersCollector(
    private val telemetryManager: TelemetryCollectorManager,
) : FlowCollector<Set<String>> {
    override suspend fun emit(value: Set<String>) {
        Log.d("TelemetryCollectorManager", "telemetryAllowedRequestersFlow emitted: ${value.size} hashes")
        // Stored before syncing, so the re-sync on network READY resends this latest set.
        telemetryManager._allowedRequesters.value = value
        telemetryManager.syncAllowedRequestersWithPython(value)
    }
}

private class NetworkStatusCollector(
    private val telemetryManager: TelemetryCollectorManager,
) : FlowCollector<NetworkStatus> {
    override suspend fun emit(value: NetworkStatus) {
        // On each READY status, the last stored host mode and requester set are pushed again;
        // other statuses are ignored.
        if (value is NetworkStatus.READY) {
            Log.d("TelemetryCollectorManager", "Network became READY, re-syncing host mode + allowed requesters")
            telemetryManager.syncHostModeWithPython(telemetryManager._isHostModeEnabled.value)
            telemetryManager.syncAllowedRequestersWithPython(telemetryManager._allowedRequesters.value)
        }
    }
}
