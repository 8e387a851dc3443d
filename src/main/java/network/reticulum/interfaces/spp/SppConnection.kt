/*
 * Holds one open link's input and output streams, peer address, optional peer name and close
 * action.
 */
package network.reticulum.interfaces.spp

import java.io.InputStream
import java.io.OutputStream

data class SppConnection(
    val inputStream: InputStream,
    val outputStream: OutputStream,
    val remoteAddress: String,
    val remoteName: String?,
    val close: () -> Unit,
)
