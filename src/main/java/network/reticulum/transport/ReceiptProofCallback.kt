/*
 * Adapts a packet receipt to ProofCallback, so the receipt's own validation decides each incoming
 * proof packet.
 */
package network.reticulum.transport

import network.reticulum.packet.Packet
import network.reticulum.packet.PacketReceipt

internal class ReceiptProofCallback(
    private val receipt: PacketReceipt
) : ProofCallback {

    override fun onProofReceived(proofPacket: Packet): Boolean {
        return receipt.validateProofPacket(proofPacket)
    }
}
