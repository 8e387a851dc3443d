/*
 * Sends bytes over an open link: the numeric handle is looked up, not removed, and the bytes go
 * out as one RNS Packet.
 */
package network.columba.app.rns.backend.py

import network.columba.app.rns.api.RnsError
import network.columba.app.rns.api.RnsException
import network.columba.app.rns.api.model.Link

internal suspend fun PythonRnsCore.sendOverLink(link: Link, data: ByteArray) {
    val pyLink = link.id.toLongOrNull()?.let { runtime.links[it] }
        ?: throw RnsException(RnsError.Generic("Unknown link handle ${link.id}"))
    // Calling the module's Packet attribute builds a packet bound to the Python link, and send
    // transmits it.
    runtime.rnsModule
        .callAttr("Packet", pyLink, data.toPyBytes())
        .callAttr("send")
}
