/*
 * Forwards a create-destination request to impl and replies on the callback with the destination
 * under the "destination" key, or with the failure converted by toRnsError.
 */
package network.columba.app.rns.ipc.server

import android.os.Bundle
import network.columba.app.rns.api.model.DestinationType
import network.columba.app.rns.api.model.Direction
import network.columba.app.rns.api.model.Identity
import network.columba.app.rns.ipc.callback.IRnsResultCallback

internal suspend fun ServerRnsCore.dispatchCreateDestination(
    callback: IRnsResultCallback,
    identity: Identity,
    direction: Direction,
    type: DestinationType,
    appName: String,
    aspects: List<String>,
) {
    try {
        // getOrThrow rethrows a failed Result, so failures and thrown exceptions share one error
        // path.
        val result = impl.createDestination(identity, direction, type, appName, aspects).getOrThrow()
        val bundle = Bundle().apply { putParcelable("destination", result) }
        safeSuccess(callback, bundle)
    } catch (e: Throwable) {
        safeError(callback, e.toRnsError())
    }
}
