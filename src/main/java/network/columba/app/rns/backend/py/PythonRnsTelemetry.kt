/*
 * Carries location telemetry over LXMF messages sent through the lxmf helper. A location or
 * request is packed into numbered LXMF fields on the way out. Each message on the runtime's
 * incoming flow is scanned for a single location, a stream of locations and a telemetry request.
 * Received locations go to locationTelemetryFlow and, in collector mode, are kept per sender.
 * Requests from allowed hashes get back this node's stored location and, for collector requests,
 * the kept ones.
 */
package network.columba.app.rns.backend.py

import android.util.Log
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import network.columba.app.rns.api.RnsTelemetry
import network.columba.app.rns.api.model.DeliveryMethod
import network.columba.app.rns.api.model.IconAppearance
import network.columba.app.rns.api.model.Identity
import network.columba.app.rns.api.model.LocationTelemetry
import network.columba.app.rns.api.model.MessageReceipt
import network.columba.app.rns.api.util.hexToBytes
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * Location telemetry over LXMF: a location travels in the telemetry field, a request in the
 * commands field; a collector keeps what it receives and answers collector requests with all of it.
 */
class PythonRnsTelemetry(
    private val runtime: PythonRnsRuntime,
    private val lxmf: PythonRnsLxmf,
) : RnsTelemetry {
    /**
     * tryEmit in receive never suspends, so when all 64 buffer slots are taken by slow collectors
     * a location is dropped instead of waiting.
     */
    private val locations = MutableSharedFlow<LocationTelemetry>(extraBufferCapacity = 64)
    /**
     * Holds only the latest location per sender hash; the code here never removes entries.
     */
    private val collected = ConcurrentHashMap<String, LocationTelemetry>()

    /**
     * Stays null until storeOwnTelemetry succeeds; until then answers carry no own location.
     */
    @Volatile private var own: LocationTelemetry? = null

    @Volatile private var collectorMode = false

    /**
     * An empty set, the starting value, turns down every request; answer matches the sender hash
     * exactly against these lowercased strings.
     */
    @Volatile private var allowedRequesters: Set<String> = emptySet()

    override val locationTelemetryFlow: SharedFlow<LocationTelemetry> = locations.asSharedFlow()

    init {
        // Runs for the runtime scope's lifetime. Because onIncoming suspends, messages are handled
        // one at a time, and a slow answer holds up the next message.
        runtime.scope.launch { runtime.incoming.collect(::onIncoming) }
    }

    /**
     * A non-null iconAppearance replaces the telemetry's own appearance before the fields are
     * built; the message content is empty.
     */
    override suspend fun sendLocationTelemetry(
        destinationHash: ByteArray,
        telemetry: LocationTelemetry,
        sourceIdentity: Identity,
        iconAppearance: IconAppearance?,
    ): Result<MessageReceipt> = lxmf.send(destinationHash, "", sourceIdentity, DeliveryMethod.DIRECT, true, locationFields(telemetry.copy(appearance = iconAppearance ?: telemetry.appearance)))

    /**
     * The icon field is written only when the location has an appearance.
     */
    private fun locationFields(location: LocationTelemetry): Map<Int, Any> =
        buildMap {
            put(LxmfField.TELEMETRY, location.toField())
            location.appearance?.let { put(LxmfField.ICON_APPEARANCE, it.toField()) }
        }

    /** [locationJson] holds LocationTelemetry's own property names; the sender is this node. */
    override suspend fun storeOwnTelemetry(
        locationJson: String,
        iconAppearance: IconAppearance?,
    ): Result<Unit> =
        runCatching {
            // Malformed JSON, a missing latitude or longitude, or a missing LXMF destination makes
            // the result a failure and leaves own unchanged; a missing timestamp becomes the
            // current time and a missing accuracy becomes 0.
            val json = JSONObject(locationJson)
            own =
                LocationTelemetry(
                    senderHash = lxmf.getLxmfDestination().getOrThrow().hash.joinToString("") { "%02x".format(it) },
                    latitude = json.getDouble("latitude"),
                    longitude = json.getDouble("longitude"),
                    accuracy = json.optDouble("accuracy", 0.0).toFloat(),
                    timestamp = json.optLong("timestamp", System.currentTimeMillis()),
                    expiresAt = if (json.isNull("expiresAt")) null else json.getLong("expiresAt"),
                    approximateRadius = json.optInt("approximateRadius", 0),
                    appearance = iconAppearance,
                )
        }

    /**
     * A null timebase is sent as 0, so a collector's filter timestamp >= 0 returns every location
     * it holds.
     */
    override suspend fun sendTelemetryRequest(
        destinationHash: ByteArray,
        sourceIdentity: Identity,
        timebase: Long?,
        isCollectorRequest: Boolean,
    ): Result<MessageReceipt> =
        lxmf.send(
            destinationHash,
            "",
            sourceIdentity,
            DeliveryMethod.DIRECT,
            false,
            mapOf(LxmfField.COMMANDS to listOf(mapOf("telemetry_request" to (timebase ?: 0L), "collector" to isCollectorRequest))),
        )

    override suspend fun setTelemetryCollectorMode(enabled: Boolean): Result<Unit> = runCatching { collectorMode = enabled }

    override suspend fun setTelemetryAllowedRequesters(allowedHashes: Set<String>): Result<Unit> =
        runCatching { allowedRequesters = allowedHashes.map { it.lowercase() }.toSet() }

    /**
     * A message can carry a location, a stream and a request at once; each is handled in that
     * order.
     */
    private suspend fun onIncoming(message: IncomingLxmf) {
        val icon = iconFromField(message.fields[LxmfField.ICON_APPEARANCE])
        locationFromField(message.sourceHash, message.fields[LxmfField.TELEMETRY], icon)?.let { receive(it) }
        (message.fields[LxmfField.TELEMETRY_STREAM] as? List<*>)?.forEach { entry ->
            val e = entry as? List<*> ?: return@forEach
            // Each stream entry is read as [senderHash, locationMap, iconMap]; entries of another
            // shape or without a sender are skipped.
            locationFromField(e.getOrNull(0)?.toString() ?: return@forEach, e.getOrNull(1), iconFromField(e.getOrNull(2)))?.let { receive(it) }
        }
        // Only the first command map holding telemetry_request is answered.
        val request = (message.fields[LxmfField.COMMANDS] as? List<*>)?.filterIsInstance<Map<*, *>>()?.firstOrNull { it.containsKey("telemetry_request") }
        if (request != null) answer(message.sourceHash, request)
    }

    private fun receive(location: LocationTelemetry) {
        if (collectorMode) collected[location.senderHash] = location
        locations.tryEmit(location)
    }

    private suspend fun answer(
        requester: String,
        request: Map<*, *>,
    ) {
        if (requester !in allowedRequesters) {
            Log.i(TAG, "Telemetry request from $requester not allowed")
            return
        }
        val since = (request["telemetry_request"] as? Number)?.toLong() ?: 0L
        val fields =
            buildMap {
                own?.let { putAll(locationFields(it)) }
                // The stream is added only when this node collects and the request asks for the
                // collector's store.
                if (collectorMode && request["collector"] == true) {
                    // With since = 1000, kept timestamps 900 and 1500 yield only 1500; the
                    // requester's own location is never sent back to it.
                    val stream = collected.values.filter { it.timestamp >= since && it.senderHash != requester }
                    if (stream.isNotEmpty()) put(LxmfField.TELEMETRY_STREAM, stream.map { listOf(it.senderHash, it.toField(), it.appearance?.toField()) })
                }
            }
        // No own location and no stream means no reply at all.
        if (fields.isEmpty()) return
        // Without an LXMF identity the request is dropped without logging.
        val identity = lxmf.getLxmfIdentity().getOrElse { return }
        lxmf.send(requester.hexToBytes(), "", identity, DeliveryMethod.DIRECT, false, fields).onFailure { Log.w(TAG, "Telemetry answer to $requester failed", it) }
    }

    private fun LocationTelemetry.toField(): Map<String, Any?> =
        mapOf(
            "latitude" to latitude,
            "longitude" to longitude,
            "accuracy" to accuracy.toDouble(),
            "timestamp" to timestamp,
            "expiresAt" to expiresAt,
            "approximateRadius" to approximateRadius,
        )

    private fun locationFromField(
        sender: String,
        value: Any?,
        icon: IconAppearance?,
    ): LocationTelemetry? {
        // Latitude and longitude are required; other keys fall back to 0 or null. Values are read
        // as Number because Python ints and floats arrive as different Kotlin types.
        val m = value as? Map<*, *> ?: return null
        return LocationTelemetry(
            senderHash = sender,
            latitude = (m["latitude"] as? Number)?.toDouble() ?: return null,
            longitude = (m["longitude"] as? Number)?.toDouble() ?: return null,
            accuracy = (m["accuracy"] as? Number)?.toFloat() ?: 0f,
            timestamp = (m["timestamp"] as? Number)?.toLong() ?: 0L,
            expiresAt = (m["expiresAt"] as? Number)?.toLong(),
            approximateRadius = (m["approximateRadius"] as? Number)?.toInt() ?: 0,
            appearance = icon,
        )
    }

    private companion object {
        const val TAG = "PythonRnsTelemetry"
    }
}
