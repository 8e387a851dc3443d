/*
 * Tests whether a TCP connection to host and port opens within a 5000 ms timeout and closes the
 * socket either way; any exception gives false.
 */
package network.columba.app.viewmodel

import android.util.Log
import java.net.InetSocketAddress
import java.net.Socket

private fun tcpConnectionSucceeds(host: String, port: Int): Boolean =
    try {
        Socket().use { socket ->
            socket.connect(InetSocketAddress(host, port), 5000)
        }
        true
    } catch (e: Exception) {
        Log.w("RNodeWizardVM", "TCP connection test failed: ${e.message}")
        false
    }
