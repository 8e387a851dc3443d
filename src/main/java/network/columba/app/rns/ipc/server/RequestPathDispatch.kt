package network.columba.app.rns.ipc.server

import network.columba.app.rns.ipc.callback.IRnsResultCallback

/**
 * Server-side dispatch for requestPath calls.
 *
 * The result of [core].impl.requestPath is turned into the reply bundle via
 * [bundleOrThrow]; any exception is reported through [safeError] after
 * conversion with [toRnsError].
 */
internal suspend fun requestPathDispatch(
    callback: IRnsResultCallback,
    core: ServerRnsCore,
    destinationHash: ByteArray,
) {
    // Catching Throwable also catches CancellationException, so a cancelled path request is
    // reported through safeError instead of propagating.
    try {
        val result = core.impl.requestPath(destinationHash)
        val bundle = result.bundleOrThrow()
        callback.safeSuccess(bundle)
    } catch (e: Throwable) {
        callback.safeError(e.toRnsError())
    }
}
