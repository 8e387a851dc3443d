/*
 * Collects the path table hashes as a string list and sends them to the callback. A failure in the
 * lookup is reported through onError as an RNS error.
 */
package network.columba.app.rns.ipc.server

import android.os.RemoteException
import network.columba.app.rns.ipc.callback.IRnsStringListCallback

public suspend fun ServerRnsCore.dispatchPathTableHashes(cb: IRnsStringListCallback) {
  try {
    val hashes = impl.getPathTableHashes()
    // callback unreachable; nothing left to notify
    try { cb.onSuccess(hashes) } catch (ignored: RemoteException) {}
  } catch (t: Throwable) { try { cb.onError(t.toRnsError()) } catch (ignored: RemoteException) {} }
}
