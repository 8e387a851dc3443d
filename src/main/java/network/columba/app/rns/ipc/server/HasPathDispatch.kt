/*
 * Reports whether a path to the destination hash is known, delivering either the boolean or an RNS
 * error. A RemoteException during delivery is ignored.
 */
package network.columba.app.rns.ipc.server

import android.os.RemoteException
import network.columba.app.rns.ipc.callback.IRnsBoolCallback

public suspend fun ServerRnsCore.dispatchHasPath(cb: IRnsBoolCallback, destinationHash: ByteArray) {
  try {
    val known = impl.hasPath(destinationHash)
    // callback unreachable; nothing left to notify
    try { cb.onSuccess(known) } catch (ignored: RemoteException) {}
  } catch (t: Throwable) { try { cb.onError(t.toRnsError()) } catch (ignored: RemoteException) {} }
}
