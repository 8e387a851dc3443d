/*
 * Exports identity key data to filePath through impl and sends either the returned bytes or the
 * converted error straight to a byte-array callback.
 */
package network.columba.app.rns.ipc.server

import android.os.RemoteException
import network.columba.app.rns.ipc.callback.IRnsByteArrayCallback

internal suspend fun ServerRnsCore.dispatchExportIdentityFile(
    callback: IRnsByteArrayCallback,
    keyData: ByteArray,
    filePath: String,
) {
    try {
        val result = impl.exportIdentityFile(keyData, filePath)
        try {
            // Any other throwable from onSuccess reaches the outer catch, which then calls
            // onError.
            callback.onSuccess(result)
        } catch (_: RemoteException) {
            // Client dead
        }
    } catch (e: Throwable) {
        try {
            callback.onError(e.toRnsError())
        } catch (_: RemoteException) {
            // Client dead
        }
    }
}
