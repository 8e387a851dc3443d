/*
 * Fetches the full identity key and hands it to a byte-array callback, or converts any Throwable
 * from the lookup into an RNS error.
 */
package network.columba.app.rns.ipc.server

import android.os.RemoteException
import network.columba.app.rns.ipc.callback.IRnsByteArrayCallback

public suspend fun ServerRnsCore.dispatchFullIdentityKey(cb: IRnsByteArrayCallback) {
  try {
    val key = impl.getFullIdentityKey()
    // callback unreachable; nothing left to notify
    try { cb.onSuccess(key) } catch (ignored: RemoteException) {}
  } catch (t: Throwable) { try { cb.onError(t.toRnsError()) } catch (ignored: RemoteException) {} }
}
