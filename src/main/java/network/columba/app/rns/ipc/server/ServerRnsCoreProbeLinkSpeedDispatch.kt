/*
 * Runs a link-speed probe toward a destination hash with the given timeout and delivery method,
 * then returns the probe result in a Bundle or reports a converted error.
 */
package network.columba.app.rns.ipc.server

import android.os.Bundle
import network.columba.app.rns.api.RnsCore
import network.columba.app.rns.ipc.callback.IRnsResultCallback

/** Server-side dispatch for [ServerRnsCore.probeLinkSpeed]. */
internal suspend fun probeLinkSpeedDispatch(
    impl: RnsCore,
    callback: IRnsResultCallback,
    destinationHash: ByteArray,
    timeoutSeconds: Float,
    deliveryMethod: String,
) {
    try {
        val probe =
            impl.probeLinkSpeed(
                destinationHash = destinationHash,
                timeoutSeconds = timeoutSeconds,
                deliveryMethod = deliveryMethod,
            )
        // The client must read the result under the key "probe".
        safeSuccess(callback, Bundle().apply { putParcelable("probe", probe) })
    } catch (t: Throwable) {
        safeError(callback, t.toRnsError())
    }
}
