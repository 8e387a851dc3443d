package network.columba.app.rns.ipc.server

import network.columba.app.rns.api.model.Link
import network.columba.app.rns.ipc.callback.IRnsResultCallback

/**
 * Server-side dispatch for sendOverLink calls.
 *
 * Calls [ServerRnsCore.impl].sendOverLink with the [link] and raw [data] bytes,
 * turns the result into the reply bundle via [bundleOrThrow] and delivers it
 * with [safeSuccess]; any exception is reported through [safeError] after
 * conversion with [toRnsError].
 */
internal suspend fun sendOverLinkDispatch(
    callback: IRnsResultCallback,
    core: ServerRnsCore,
    link: Link,
    data: ByteArray,
) {
    // Errors, exceptions and CancellationException from the send or from bundleOrThrow are all
    // caught, so the caller hears back through safeError.
    try {
        val result = core.impl.sendOverLink(link, data)
        val bundle = result.bundleOrThrow()
        callback.safeSuccess(bundle)
    } catch (e: Throwable) {
        callback.safeError(e.toRnsError())
    }
}
