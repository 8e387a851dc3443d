/*
 * Runs the conversation link status lookup for a destination hash. The result goes back as a
 * Parcelable in a Bundle, and any Throwable becomes an RNS error.
 */
package network.columba.app.rns.ipc.server

import android.os.Bundle
import network.columba.app.rns.ipc.callback.IRnsResultCallback

public suspend fun ServerRnsCore.dispatchConversationLinkStatus(cb: IRnsResultCallback, destinationHash: ByteArray) {
  try {
    val result = impl.getConversationLinkStatus(destinationHash)
    cb.safeSuccess(Bundle().apply { putParcelable("link_result", result) })
  } catch (t: Throwable) { cb.safeError(t.toRnsError()) }
}
