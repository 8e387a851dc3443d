/*
 * Holds optional handlers for link events: establishment, closure, incoming packets, resource
 * start and end, and remote identification; each stays null until assigned.
 */
package network.reticulum.link

import network.reticulum.identity.Identity
import network.reticulum.packet.Packet

/**
 * Callback container for [Link].
 */
class LinkCallbacks {

    var linkEstablished: ((Link) -> Unit)? = null
    var linkClosed: ((Link) -> Unit)? = null
    var packet: ((ByteArray, Packet) -> Unit)? = null
    var resourceStarted: ((Any) -> Unit)? = null
    var resourceConcluded: ((Any) -> Unit)? = null
    var remoteIdentified: ((Link, Identity) -> Unit)? = null
}
