/*
 * Initializes the core with the caller's config and reports either the result or a converted error
 * to the callback.
 */
package network.columba.app.rns.ipc.server

import network.columba.app.rns.api.RnsCore
import network.columba.app.rns.api.model.ReticulumConfig
import network.columba.app.rns.ipc.callback.IRnsResultCallback

/** Server-side dispatch for [ServerRnsCore.initialize]. */
internal suspend fun initializeDispatch(
    impl: RnsCore,
    callback: IRnsResultCallback,
    config: ReticulumConfig,
) {
    try {
        val result = impl.initialize(config)
        // Failures while building the Bundle also reach the catch below.
        safeSuccess(callback, bundleOrThrow(result))
    } catch (t: Throwable) {
        safeError(callback, t.toRnsError())
    }
}
