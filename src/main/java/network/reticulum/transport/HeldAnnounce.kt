package network.reticulum.transport

/**
 * A held announce waiting for ingress control release.
 */
data class HeldAnnounce(
    val destinationHash: ByteArray,
    val raw: ByteArray,
    val hops: Int,
    val receivingInterface: InterfaceRef,
)
