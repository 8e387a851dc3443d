package network.columba.app.service

import android.util.Log
import kotlinx.coroutines.flow.FlowCollector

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
