// Stand-in for LXMF.LXMessage of the Python package LXMF: packed as destination hash, source hash,
// Ed25519 signature and the msgpack payload [timestamp, title, content, fields]; the message hash is
// SHA-256 over both hashes and the payload, and the signature covers those bytes and that hash.
package standin.lxmf

import com.chaquo.python.PyObject
import org.msgpack.core.MessagePack
import org.msgpack.core.MessagePacker
import org.msgpack.core.MessageUnpacker
import org.msgpack.value.ValueType
import standin.rns.Destination
import standin.rns.Identity

@Suppress("FunctionName", "PropertyName", "LocalVariableName")
class LXMessage
    /**
     * Unlike LXMF, this constructor takes no destination_hash, source_hash or stamp_cost
     * arguments, so a call that passes them fails.
     */
    @JvmOverloads
    constructor(
        @JvmField val destination: Destination?,
        @JvmField val source: Destination?,
        content: Any? = "",
        title: Any? = "",
        fields: Map<*, *>? = null,
        @JvmField var desired_method: Int = DIRECT,
    ) {
        @JvmField var content: ByteArray = text(content)

        @JvmField var title: ByteArray = text(title)

        @JvmField var fields: MutableMap<Any?, Any?> = LinkedHashMap(fields.orEmpty())

        @JvmField var destination_hash: ByteArray? = destination?.hash

        @JvmField var source_hash: ByteArray? = source?.hash

        @JvmField var timestamp: Double = System.currentTimeMillis() / 1000.0

        @JvmField var hash: ByteArray? = null

        @JvmField var packed: ByteArray? = null

        @JvmField @Volatile var state: Int = GENERATING

        @JvmField var method: Int = desired_method

        @JvmField var representation: Int = UNKNOWN

        @JvmField @Volatile var progress: Double = 0.0

        @JvmField var try_propagation_on_fail: Boolean = false

        @JvmField var signature_validated: Boolean = false

        @JvmField var unverified_reason: Int? = null

        @JvmField var delivery_attempts: Int = 0

        private var deliveryCallback: Any? = null
        private var failedCallback: Any? = null

        fun register_delivery_callback(callback: Any?) {
            deliveryCallback = callback
        }

        fun register_failed_callback(callback: Any?) {
            failedCallback = callback
        }

        // Invalid UTF-8 gives replacement characters here, where LXMF returns None.
        fun content_as_string(): String = content.decodeToString()

        fun title_as_string(): String = title.decodeToString()

        fun pack(): ByteArray {
            packed?.let { return it }
            val dest = destination_hash!!
            val src = source_hash!!
            val payload = packPayload(timestamp, title, content, fields)
            val hashed = dest + src + payload
            val messageHash = Identity.full_hash(hashed)
            val signature = source!!.identity!!.sign(hashed + messageHash)
            hash = messageHash
            representation = if (payload.size + 96 <= PACKET_MAX_CONTENT) PACKET else RESOURCE
            return (dest + src + signature + payload).also { packed = it }
        }

        internal fun delivered(newState: Int) {
            state = newState
            progress = 1.0
            deliveryCallback?.let { PyObject.fromJava(it)!!.call(this) }
        }

        internal fun failed(newState: Int) {
            state = newState
            failedCallback?.let { PyObject.fromJava(it)!!.call(this) }
        }

        companion object {
            const val GENERATING = 0x00
            const val OUTBOUND = 0x01
            const val SENDING = 0x02
            const val SENT = 0x04
            const val DELIVERED = 0x08
            const val REJECTED = 0xFD
            const val CANCELLED = 0xFE
            const val FAILED = 0xFF

            const val UNKNOWN = 0x00
            const val PACKET = 0x01
            const val RESOURCE = 0x02

            const val OPPORTUNISTIC = 0x01
            const val DIRECT = 0x02
            const val PROPAGATED = 0x03

            const val SOURCE_UNKNOWN = 0x01
            const val SIGNATURE_INVALID = 0x02

            /** What fits one packet; a larger message goes as a resource. */
            const val PACKET_MAX_CONTENT = 383

            /** Reads a packed message; the signature is checked against the identity heard for its source. */
            @JvmStatic
            fun unpack_from_bytes(packed: ByteArray): LXMessage {
                val dest = packed.copyOfRange(0, 16)
                val src = packed.copyOfRange(16, 32)
                val signature = packed.copyOfRange(32, 96)
                val payload = packed.copyOfRange(96, packed.size)
                val values = MessagePack.newDefaultUnpacker(payload).use { unpackValue(it) } as List<*>
                @Suppress("UNCHECKED_CAST")
                val message =
                    LXMessage(null, null, values[2], values[1], values[3] as Map<*, *>?).apply {
                        destination_hash = dest
                        source_hash = src
                        timestamp = (values[0] as Number).toDouble()
                        this.packed = packed
                        hash = Identity.full_hash(dest + src + payload)
                        representation = if (packed.size <= PACKET_MAX_CONTENT) PACKET else RESOURCE
                    }
                val sender = Identity.recall(src)
                when {
                    sender == null -> message.unverified_reason = SOURCE_UNKNOWN
                    sender.validate(signature, dest + src + payload + message.hash!!) -> message.signature_validated = true
                    else -> message.unverified_reason = SIGNATURE_INVALID
                }
                return message
            }

            private fun text(value: Any?): ByteArray =
                when (value) {
                    null -> ByteArray(0)
                    is ByteArray -> value
                    else -> value.toString().encodeToByteArray()
                }

            private fun packPayload(
                timestamp: Double,
                title: ByteArray,
                content: ByteArray,
                fields: Map<Any?, Any?>,
            ): ByteArray =
                MessagePack.newDefaultBufferPacker().use { p ->
                    p.packArrayHeader(4)
                    p.packDouble(timestamp)
                    packValue(p, title)
                    packValue(p, content)
                    packValue(p, fields)
                    p.toByteArray()
                }

            private fun packValue(
                p: MessagePacker,
                v: Any?,
            ) {
                when (v) {
                    null -> p.packNil()
                    is Boolean -> p.packBoolean(v)
                    is Int, is Long, is Short, is Byte -> p.packLong((v as Number).toLong())
                    is Double, is Float -> p.packDouble((v as Number).toDouble())
                    is String -> p.packString(v)
                    is ByteArray -> p.packBinaryHeader(v.size).writePayload(v)
                    is List<*> -> p.packArrayHeader(v.size).also { v.forEach { e -> packValue(p, e) } }
                    is Map<*, *> ->
                        p.packMapHeader(v.size).also {
                            v.forEach { (k, e) ->
                                packValue(p, k)
                                packValue(p, e)
                            }
                        }
                    else -> throw IllegalArgumentException("Can't pack ${v.javaClass.simpleName}")
                }
            }

            private fun unpackValue(u: MessageUnpacker): Any? =
                when (u.nextFormat.valueType) {
                    ValueType.NIL -> u.unpackNil().let { null }
                    ValueType.BOOLEAN -> u.unpackBoolean()
                    ValueType.INTEGER -> u.unpackLong().let { if (it in Int.MIN_VALUE..Int.MAX_VALUE) it.toInt() else it }
                    ValueType.FLOAT -> u.unpackDouble()
                    ValueType.STRING -> u.unpackString()
                    ValueType.BINARY -> u.readPayload(u.unpackBinaryHeader())
                    ValueType.ARRAY -> MutableList(u.unpackArrayHeader()) { unpackValue(u) }
                    ValueType.MAP -> LinkedHashMap<Any?, Any?>().also { m -> repeat(u.unpackMapHeader()) { m[unpackValue(u)] = unpackValue(u) } }
                    else -> throw IllegalArgumentException("Unsupported msgpack value ${u.nextFormat}")
                }
        }
    }
