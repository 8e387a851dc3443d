package network.columba.app.rns.ipc.server

import android.os.Bundle
import network.columba.app.rns.ipc.callback.IRnsResultCallback

/**
 * Runs the admin mutator and reports an empty success bundle to [cb], or the mapped error
 * if the call or the success callback throws.
 */
internal suspend fun ServerRnsTransportAdmin.dispatchSetAutoconnectLimit(cb: IRnsResultCallback, count: Int) = try {
    impl.setAutoconnectLimit(count)
    safeSuccess(cb, Bundle.EMPTY)
} catch (e: Throwable) {
    safeError(cb, e.toRnsError())
}

/**
 * Mirrors the autoconnect dispatch: any Throwable from setDiscoveryEnabled or from the success
 * report is mapped and sent through safeError instead.
 */
internal suspend fun ServerRnsTransportAdmin.dispatchSetDiscoveryEnabled(cb: IRnsResultCallback, enabled: Boolean) = try {
    impl.setDiscoveryEnabled(enabled)
    safeSuccess(cb, Bundle.EMPTY)
} catch (e: Throwable) {
    safeError(cb, e.toRnsError())
}
