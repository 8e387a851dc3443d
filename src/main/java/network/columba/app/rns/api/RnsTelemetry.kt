/*
 * Declares the contract for sharing location telemetry. Callers send or store their own location,
 * request telemetry from others and set collector mode and allowed requesters, while received
 * telemetry is published on locationTelemetryFlow. Operations return Result, so errors come back
 * as values rather than being thrown.
 */
package network.columba.app.rns.api

import kotlinx.coroutines.flow.SharedFlow
import network.columba.app.rns.api.model.IconAppearance
import network.columba.app.rns.api.model.Identity
import network.columba.app.rns.api.model.LocationTelemetry
import network.columba.app.rns.api.model.MessageReceipt

/**
 * Location telemetry domain sub-interface.
 */
interface RnsTelemetry {
    // ── Telemetry ──────────────────────────────────────────────────────────

    suspend fun sendLocationTelemetry(destinationHash: ByteArray, telemetry: LocationTelemetry, sourceIdentity: Identity, iconAppearance: IconAppearance? = null): Result<MessageReceipt>

    val locationTelemetryFlow: SharedFlow<LocationTelemetry>

    /**
     * Own location arrives as a JSON string, not as a LocationTelemetry object.
     */
    suspend fun storeOwnTelemetry(locationJson: String, iconAppearance: IconAppearance? = null): Result<Unit>

    /**
     * The timebase defaults to null and isCollectorRequest defaults to true, so the shortest call
     * sends a collector request.
     */
    suspend fun sendTelemetryRequest(destinationHash: ByteArray, sourceIdentity: Identity, timebase: Long? = null, isCollectorRequest: Boolean = true): Result<MessageReceipt>

    suspend fun setTelemetryCollectorMode(enabled: Boolean): Result<Unit>

    /**
     * Requesters are given as a set of strings, so duplicates collapse.
     */
    suspend fun setTelemetryAllowedRequesters(allowedHashes: Set<String>): Result<Unit>

}
