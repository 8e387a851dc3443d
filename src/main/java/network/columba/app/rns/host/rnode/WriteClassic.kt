/*
 * Writes and flushes all bytes to the owner's stream, then returns the full length written.
 */
package network.columba.app.rns.host.rnode

import android.util.Log

internal fun KotlinRNodeBridge.ClassicWriteOwner.writeClassic(data: ByteArray): Int {
    stream.write(data)
    stream.flush()
    Log.v("Columba:RNodeBridge", "Wrote ${data.size} bytes (Classic)")
    return data.size
}
