/*
 * Looks up the next-hop interface name for a destination hash and passes it to a string callback.
 * A failing lookup is reported through onError as an RNS error.
 */
package network.columba.app.rns.ipc.server

import android.os.RemoteException
import network.columba.app.rns.ipc.callback.IRnsStringCallback

public suspend fun ServerRnsCore.dispatchNextHopInterfaceName(cb: IRnsStringCallback, destinationHash: ByteArray) {
  try {
    val name = impl.getNextHopInterfaceName(destinationHash)
    // callback unreachable; nothing left to notify
    try { cb.onSuccess(name) } catch (ignored: RemoteException) {}
  } catch (t: Throwable) { try { cb.onError(t.toRnsError()) } catch (ignored: RemoteException) {} }
}
