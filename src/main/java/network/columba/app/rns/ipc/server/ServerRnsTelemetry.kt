/*
 * Binder server for the telemetry API. One-shot calls run on scope through launchAnswer and reply
 * either with a receipt Bundle or with an empty Bundle, and any thrown error goes to the callback
 * as an RnsError. Incoming location telemetry is streamed to registered callbacks through one
 * ObserverHub over impl.locationTelemetryFlow.
 */
package network.columba.app.rns.ipc.server

import kotlinx.coroutines.CoroutineScope
import network.columba.app.rns.api.RnsTelemetry
import network.columba.app.rns.api.model.IconAppearance
import network.columba.app.rns.api.model.Identity
import network.columba.app.rns.api.model.LocationTelemetry
import network.columba.app.rns.ipc.IRnsTelemetry
import network.columba.app.rns.ipc.callback.IRnsLocationTelemetryCallback
import network.columba.app.rns.ipc.callback.IRnsResultCallback

/**
 * Serves [impl] to other processes as [IRnsTelemetry]. The binder arguments follow RnsTelemetry's
 * parameters in order; a negative timebase stands for none. RnsTelemetry has no streaming
 * requests, so the stream flag is not passed on.
 */
class ServerRnsTelemetry(
    val impl: RnsTelemetry,
    private val scope: CoroutineScope,
) : IRnsTelemetry.Stub() {
    /**
     * One collection of locationTelemetryFlow per registered callback binder, ended by unregister
     * or by the observer's process dying.
     */
    private val telemetryHub =
        ObserverHub<LocationTelemetry, IRnsLocationTelemetryCallback>(
            scope,
            { impl.locationTelemetryFlow },
            IRnsLocationTelemetryCallback::asBinder,
        ) { cb, v -> cb.onTelemetry(v) }

    /**
     * Arguments go to impl in the same order; success replies with the receipt under "receipt".
     */
    override fun sendLocationTelemetry(
        packedTelemetry: ByteArray,
        location: LocationTelemetry,
        destination: Identity,
        appearance: IconAppearance?,
        callback: IRnsResultCallback,
    ) {
        scope.launchAnswer(callback) {
            impl.sendLocationTelemetry(packedTelemetry, location, destination, appearance).getOrThrow().toReceiptBundle()
        }
    }

    override fun sendTelemetryRequest(
        destinationHash: ByteArray,
        identity: Identity,
        timebase: Long,
        isCollectorRequest: Boolean,
        stream: Boolean,
        callback: IRnsResultCallback,
    ) {
        // takeIf maps any negative timebase to null and keeps zero and above. For example, -1
        // becomes null, 0 stays 0, and 1700 stays 1700.
        scope.launchAnswer(callback) {
            impl
                .sendTelemetryRequest(destinationHash, identity, timebase.takeIf { it >= 0 }, isCollectorRequest)
                .getOrThrow()
                .toReceiptBundle()
        }
    }

    override fun setTelemetryCollectorMode(
        enabled: Boolean,
        callback: IRnsResultCallback,
    ) {
        scope.launchAnswer(callback) { impl.setTelemetryCollectorMode(enabled).bundleOrThrow() }
    }

    override fun storeOwnTelemetry(
        ownHashHex: String,
        iconAppearance: IconAppearance?,
        callback: IRnsResultCallback,
    ) {
        scope.launchAnswer(callback) { impl.storeOwnTelemetry(ownHashHex, iconAppearance).bundleOrThrow() }
    }

    override fun setTelemetryAllowedRequesters(
        allowedHashesHex: Array<String>,
        callback: IRnsResultCallback,
    ) {
        // The array becomes a Set, so repeated hashes count once; an empty array passes an empty
        // set.
        scope.launchAnswer(callback) { impl.setTelemetryAllowedRequesters(allowedHashesHex.toSet()).bundleOrThrow() }
    }

    override fun registerTelemetryObserver(callback: IRnsLocationTelemetryCallback) = telemetryHub.register(callback)

    override fun unregisterTelemetryObserver(callback: IRnsLocationTelemetryCallback) = telemetryHub.unregister(callback)
}
