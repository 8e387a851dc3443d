/*
 * Adapts the RnsTelemetry API to the IRnsTelemetry binder in remote. Each suspending call waits
 * for the binder, passes a result callback, and maps the reply Bundle through a read lambda into a
 * Result. Received telemetry comes from a single observer registration shared on scope.
 */
package network.columba.app.rns.ipc.client

import android.os.Bundle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.shareIn
import network.columba.app.rns.api.RnsTelemetry
import network.columba.app.rns.api.model.IconAppearance
import network.columba.app.rns.api.model.Identity
import network.columba.app.rns.api.model.LocationTelemetry
import network.columba.app.rns.api.model.MessageReceipt
import network.columba.app.rns.ipc.IRnsTelemetry
import network.columba.app.rns.ipc.callback.IRnsLocationTelemetryCallback
import network.columba.app.rns.ipc.callback.IRnsResultCallback

/**
 * [RnsTelemetry] over the binder of the service process; received locations are shared on
 * [scope] while collected. A missing timebase goes over the binder as -1.
 */
class ClientRnsTelemetry(
    private val remote: StateFlow<IRnsTelemetry?>,
    scope: CoroutineScope,
) : RnsTelemetry {
    /**
     * The binder is taken before awaitResult starts, so each call uses whichever binder is bound
     * when it begins.
     */
    private suspend fun <T> result(
        send: (IRnsTelemetry, IRnsResultCallback) -> Unit,
        read: (Bundle) -> T,
    ): Result<T> {
        val telemetry = remote.awaitRemote()
        return awaitResult({ send(telemetry, it) }, read)
    }

    /**
     * WhileSubscribed registers with the first collector and unregisters after the last one
     * leaves. There is no replay, so a new collector sees only telemetry that arrives after it
     * joins.
     */
    override val locationTelemetryFlow: SharedFlow<LocationTelemetry> =
        remote
            .observe(
                callback = { producer ->
                    object : IRnsLocationTelemetryCallback.Stub() {
                        override fun onTelemetry(telemetry: LocationTelemetry?) {
                            // Null telemetry is dropped.
                            telemetry?.let(producer::trySend)
                        }
                    }
                },
                register = IRnsTelemetry::registerTelemetryObserver,
                unregister = IRnsTelemetry::unregisterTelemetryObserver,
            ).shareIn(scope, SharingStarted.WhileSubscribed())

    override suspend fun sendLocationTelemetry(
        destinationHash: ByteArray,
        telemetry: LocationTelemetry,
        sourceIdentity: Identity,
        iconAppearance: IconAppearance?,
    ) = result({ t, cb -> t.sendLocationTelemetry(destinationHash, telemetry, sourceIdentity, iconAppearance, cb) }) {
        it.required<MessageReceipt>("receipt")
    }

    /**
     * The reply value is ignored, so success is Result<Unit>.
     */
    override suspend fun storeOwnTelemetry(
        locationJson: String,
        iconAppearance: IconAppearance?,
    ) = result({ t, cb -> t.storeOwnTelemetry(locationJson, iconAppearance, cb) }) { }

    // RnsTelemetry has no streaming requests, so the stream flag is always off.
    override suspend fun sendTelemetryRequest(
        destinationHash: ByteArray,
        sourceIdentity: Identity,
        timebase: Long?,
        isCollectorRequest: Boolean,
    ) = result({ t, cb -> t.sendTelemetryRequest(destinationHash, sourceIdentity, timebase ?: -1L, isCollectorRequest, false, cb) }) {
        it.required<MessageReceipt>("receipt")
    }

    override suspend fun setTelemetryCollectorMode(enabled: Boolean) = result({ t, cb -> t.setTelemetryCollectorMode(enabled, cb) }) { }

    /**
     * The set is copied into an array for the binder, in the set's iteration order.
     */
    override suspend fun setTelemetryAllowedRequesters(allowedHashes: Set<String>) =
        result({ t, cb -> t.setTelemetryAllowedRequesters(allowedHashes.toTypedArray(), cb) }) { }
}
