package network.columba.app.rns.ipc.server

import network.columba.app.rns.api.RnsCore
import network.columba.app.rns.ipc.callback.IRnsResultCallback

/**
 * Server-side dispatch for [ServerRnsCore.importIdentityFile]. Calls
 * [RnsCore.importIdentityFile] with the identity-file bytes and marshals the
 * resulting map to a Bundle.
 */
internal suspend fun importIdentityFileDispatch(
    impl: RnsCore,
    callback: IRnsResultCallback,
    fileData: ByteArray,
    displayName: String,
) {
    // Catching Throwable covers the import and the map-to-Bundle conversion, so any failure
    // reaches the caller as an error callback instead of escaping.
    try {
        val data = impl.importIdentityFile(fileData, displayName)
        safeSuccess(callback, data.toIdentityKeyBundle())
    } catch (t: Throwable) {
        safeError(callback, t.toRnsError())
    }
}
