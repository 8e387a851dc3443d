/*
 * Declares a backend contract where suspending connect and accept each return an SppConnection and
 * default to secure.
 */
package network.reticulum.interfaces.spp

import java.util.UUID

interface SppDriver {
    suspend fun connect(address: String, secure: Boolean = true): SppConnection
    suspend fun accept(serviceName: String, uuid: UUID, secure: Boolean = true): SppConnection
    fun cancelAccept()
    fun listPairedDevices(): List<SppDevice>
    fun shutdown()
}
