/*
 * Asks impl to establish a conversation link to the destination hash within timeoutSeconds, and
 * replies with the parcelled result under "link_result" or with the converted error.
 */
package network.columba.app.rns.ipc.server

import android.os.Bundle
import network.columba.app.rns.ipc.callback.IRnsResultCallback

internal suspend fun ServerRnsCore.dispatchEstablishConversationLink(
    callback: IRnsResultCallback,
    destinationHash: ByteArray,
    timeoutSeconds: Float,
) {
    try {
        val result = impl.establishConversationLink(destinationHash, timeoutSeconds).getOrThrow()
        val bundle = Bundle().apply { putParcelable("link_result", result) }
        safeSuccess(callback, bundle)
    } catch (e: Throwable) {
        safeError(callback, e.toRnsError())
    }
}
