/*
 * Establishes a link to the given destination through impl and replies with the link parcelled
 * under the "link" key; a failed Result or an exception is reported through safeError.
 */
package network.columba.app.rns.ipc.server

import android.os.Bundle
import network.columba.app.rns.api.model.Destination
import network.columba.app.rns.ipc.callback.IRnsResultCallback

internal suspend fun ServerRnsCore.dispatchEstablishLink(
    callback: IRnsResultCallback,
    destination: Destination,
) {
    try {
        val result = impl.establishLink(destination).getOrThrow()
        val bundle = Bundle().apply { putParcelable("link", result) }
        safeSuccess(callback, bundle)
    } catch (e: Throwable) {
        safeError(callback, e.toRnsError())
    }
}
