/*
 * Reports the hop count to a destination through an int callback, with a second flag saying
 * whether the count is known.
 */
package network.columba.app.rns.ipc.server

import android.os.RemoteException
import network.columba.app.rns.ipc.callback.IRnsIntCallback

public suspend fun ServerRnsCore.dispatchHopCount(cb: IRnsIntCallback, destinationHash: ByteArray) {
  try {
    // A null count is sent as (0, false), while 3 is sent as (3, true).
    val hops = impl.getHopCount(destinationHash)
    // callback unreachable; nothing left to notify
    try { cb.onSuccess(hops ?: 0, hops != null) } catch (ignored: RemoteException) {}
  } catch (t: Throwable) { try { cb.onError(t.toRnsError()) } catch (ignored: RemoteException) {} }
}
