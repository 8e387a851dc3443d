// Stand-in for RNS.Packet, RNS.PacketReceipt and RNS.Link of the Python package RNS: a packet to a
// destination or over a link is carried by the in-JVM medium to the destination registered under
// its hash; a link pairs the two ends until one tears it down.
package standin.rns

import com.chaquo.python.PyObject
import java.security.SecureRandom

class Packet(
    @JvmField val destination: Any,
    @JvmField val data: ByteArray,
) {
    @JvmField val packet_hash: ByteArray = Identity.full_hash(data + ByteArray(8).also { SecureRandom().nextBytes(it) })

    fun send(): PacketReceipt {
        val receipt = PacketReceipt(packet_hash)
        when (destination) {
            is Link ->
                Network.post {
                    // A closed link here just leaves a FAILED receipt, whereas RNS raises IOError
                    // on an attempt to send over a closed link.
                    val peer = destination.peer?.takeIf { destination.status == Link.ACTIVE }
                    receipt.status = if (peer != null) PacketReceipt.DELIVERED else PacketReceipt.FAILED
                    peer?.receive(this)
                }
            is Destination ->
                Network.post {
                    val target = Network.reachable(destination.hash)
                    receipt.status = if (target != null) PacketReceipt.DELIVERED else PacketReceipt.FAILED
                    target?.receive(this)
                }
            else -> throw IllegalArgumentException("Packets go to a Destination or a Link")
        }
        return receipt
    }
}

class PacketReceipt(
    @JvmField val hash: ByteArray,
) {
    @JvmField @Volatile var status: Int = SENT

    @Suppress("FunctionName")
    fun get_status(): Int = status

    companion object {
        const val FAILED = 0x00
        const val SENT = 0x01
        const val DELIVERED = 0x02
    }
}

@Suppress("FunctionName")
class Link
    @JvmOverloads
    constructor(
        @JvmField val destination: Destination?,
        @JvmField var established_callback: Any? = null,
        @JvmField var closed_callback: Any? = null,
    ) {
        @JvmField val link_id: ByteArray = ByteArray(16).also { SecureRandom().nextBytes(it) }

        @JvmField @Volatile var status: Int = PENDING

        @JvmField var packet_callback: Any? = null

        @Volatile internal var peer: Link? = null

        init {
            if (destination != null) Network.post { establish(destination) }
        }

        private fun establish(destination: Destination) {
            val target = Network.reachable(destination.hash)
            if (target == null) {
                status = CLOSED
                closed_callback?.let { PyObject.fromJava(it)!!.call(this) }
                return
            }
            val inbound = Link(null)
            inbound.peer = this
            peer = inbound
            inbound.status = ACTIVE
            status = ACTIVE
            target.link_established_callback?.let { PyObject.fromJava(it)!!.call(inbound) }
            established_callback?.let { PyObject.fromJava(it)!!.call(this) }
        }

        fun set_link_established_callback(callback: Any?) {
            established_callback = callback
        }

        fun set_link_closed_callback(callback: Any?) {
            closed_callback = callback
        }

        fun set_packet_callback(callback: Any?) {
            packet_callback = callback
        }

        fun teardown() {
            if (status == CLOSED) return
            status = CLOSED
            val other = peer
            Network.post {
                closed_callback?.let { PyObject.fromJava(it)!!.call(this) }
                if (other != null && other.status != CLOSED) other.teardown()
            }
        }

        internal fun receive(packet: Packet) {
            packet_callback?.let { PyObject.fromJava(it)!!.call(packet.data, packet) }
        }

        companion object {
            const val PENDING = 0x00
            const val HANDSHAKE = 0x01
            const val ACTIVE = 0x02
            const val STALE = 0x03
            const val CLOSED = 0x04
        }
    }
