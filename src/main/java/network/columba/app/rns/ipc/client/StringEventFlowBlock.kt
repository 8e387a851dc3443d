/*
 * Body for a callbackFlow of string events: it registers a callback with the remote service, then
 * keeps the flow open until the collector cancels, and finally unregisters. A failed registration
 * closes the flow at once, so collectors complete without values.
 */
package network.columba.app.rns.ipc.client

import android.os.RemoteException
import android.util.Log

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

import network.columba.app.rns.ipc.callback.IRnsStringEventCallback

private const val TAG = "ClientRnsObserver"

@Suppress("TooGenericExceptionCaught")
internal suspend fun ProducerScope<String>.stringEventFlowBlock(
    register: (IRnsStringEventCallback) -> Unit,
    unregister: (IRnsStringEventCallback) -> Unit,
) {
    val cb = StringEventCallback(this)
    try {
        register(cb)
    } catch (e: RemoteException) {
        Log.w(TAG, "observer registration failed; :reticulum backend dead", e)
        // Closing before returning lets callbackFlow end normally instead of failing over a
        // missing awaitClose.
        close()
        return
    }
    // Unregister errors are swallowed, since teardown should not throw if the remote side is gone.
    awaitClose { runCatching { unregister(cb) } }
}
