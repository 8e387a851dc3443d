// Stand-in for RNS.Destination of the Python package RNS: the hash
// SHA-256(name_hash + identity_hash)[:16] with name_hash = SHA-256("app.aspects")[:10]; an IN
// destination registers itself on the in-JVM medium, where it receives packets and links.
package standin.rns

import com.chaquo.python.PyObject

@Suppress("FunctionName", "LocalVariableName")
class Destination(
    @JvmField val identity: Identity?,
    @JvmField val direction: Int,
    @JvmField val type: Int,
    app_name: String,
    vararg aspects: String,
) {
    @JvmField val name: String = (listOf(app_name) + aspects).joinToString(".")

    @JvmField val hash: ByteArray = hash(identity, app_name, *aspects)

    @JvmField var packet_callback: Any? = null

    @JvmField var link_established_callback: Any? = null

    init {
        if (direction == IN) {
            require(identity?.get_private_key() != null) { "An IN destination needs an identity with its private key" }
            Network.destinations[hash.hex()] = this
        }
    }

    fun set_packet_callback(callback: Any?) {
        packet_callback = callback
    }

    fun set_link_established_callback(callback: Any?) {
        link_established_callback = callback
    }

    @JvmOverloads
    fun announce(app_data: ByteArray? = null) {
        check(direction == IN) { "Only IN destinations can be announced" }
        Transport.announce(this, app_data)
    }

    /** A packet that reached this destination over the medium. */
    fun receive(packet: Packet) {
        packet_callback?.let { PyObject.fromJava(it)!!.call(packet.data, packet) }
    }

    override fun toString(): String = "<$name:${hash.hex()}>"

    companion object {
        const val IN = 0x11
        const val OUT = 0x12
        const val SINGLE = 0x00
        const val GROUP = 0x01
        const val PLAIN = 0x02
        const val LINK = 0x03

        /** [identity] may be an Identity or an identity hash. */
        @JvmStatic
        fun hash(
            identity: Any?,
            app_name: String,
            vararg aspects: String,
        ): ByteArray {
            val nameHash = Identity.full_hash((listOf(app_name) + aspects).joinToString(".").encodeToByteArray()).copyOf(10)
            val identityHash =
                when (identity) {
                    is Identity -> identity.hash ?: ByteArray(0)
                    is ByteArray -> identity
                    else -> ByteArray(0)
                }
            return Identity.full_hash(nameHash + identityHash).copyOf(16)
        }
    }
}
