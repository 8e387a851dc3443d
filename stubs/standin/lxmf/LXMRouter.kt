// Stand-in for the Python package LXMF (module object, LXMF.LXMRouter): a router delivers a message
// to the router that registered its destination on the in-JVM medium and marks it delivered; with
// no path it keeps it outbound, retries, and then fails it (or hands it to the propagation node);
// a propagation node announces itself with LXMF's propagation node data and stores messages until
// their recipient syncs.
package standin.lxmf

import com.chaquo.python.PyObject
import org.msgpack.core.MessagePack
import standin.rns.Destination
import standin.rns.Identity
import standin.rns.Network
import standin.rns.Transport
import standin.rns.hex
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/** The module `LXMF`. */
@Suppress("unused")
object LXMF {
    @JvmField val LXMRouter: Class<*> = standin.lxmf.LXMRouter::class.java

    @JvmField val LXMessage: Class<*> = standin.lxmf.LXMessage::class.java
}

@Suppress("FunctionName", "PropertyName", "LocalVariableName")
class LXMRouter
    /**
     * storagepath is only kept: nothing is written to disk and None is accepted, whereas LXMF
     * raises ValueError when no storage path is given.
     */
    @JvmOverloads
    constructor(
        identity: Identity? = null,
        @JvmField val storagepath: String? = null,
    ) {
        @JvmField val identity: Identity = identity ?: Identity()

        /** Largest accepted incoming message in KB; None accepts any size. */
        @JvmField var delivery_per_transfer_limit: Int? = null

        /** The node name a propagation node announces. */
        @JvmField var name: String? = null

        @JvmField var propagation_per_transfer_limit: Int = PROPAGATION_LIMIT

        @JvmField var propagation_per_sync_limit: Int = SYNC_LIMIT

        @JvmField var propagation_stamp_cost: Int = PROPAGATION_COST

        @JvmField var propagation_stamp_cost_flexibility: Int = PROPAGATION_COST_FLEX

        @JvmField var peering_cost: Int = PEERING_COST

        @JvmField @Volatile var propagation_transfer_state: Int = PR_IDLE

        @JvmField @Volatile var propagation_transfer_progress: Double = 0.0

        @JvmField @Volatile var propagation_transfer_last_result: Int? = null

        // Entries are hex strings here, where LXMF keeps the raw destination hash bytes, so Python
        // code that looks for a bytes hash in this list won't find it.
        @JvmField val ignored_list: MutableList<String> = CopyOnWriteArrayList()

        @JvmField val pending_outbound: MutableList<LXMessage> = CopyOnWriteArrayList()

        private var outboundPropagationNode: ByteArray? = null
        private var deliveryCallback: Any? = null
        private val deliveryDestinations = CopyOnWriteArrayList<Destination>()
        private var propagationDestination: Destination? = null
        private val messageStore = ConcurrentHashMap<String, MutableList<ByteArray>>()

        @JvmOverloads
        fun register_delivery_identity(
            identity: Identity,
            display_name: String? = null,
        ): Destination {
            // display_name is ignored here; LXMF puts it in the announce data of the delivery
            // destination.
            val destination = Destination(identity, Destination.IN, Destination.SINGLE, "lxmf", "delivery")
            deliveryDestinations += destination
            routers[destination.hash.hex()] = this
            return destination
        }

        fun register_delivery_callback(callback: Any?) {
            deliveryCallback = callback
        }

        fun handle_outbound(message: LXMessage) {
            message.pack()
            message.state = LXMessage.OUTBOUND
            pending_outbound += message
            Network.post { process(message) }
        }

        private fun process(message: LXMessage) {
            if (message.state != LXMessage.OUTBOUND) return
            if (message.method == LXMessage.PROPAGATED) return propagate(message)
            message.delivery_attempts++
            val senderBlackholed = message.source?.identity?.hash?.hex() in Network.blackholed
            val target = routers[message.destination_hash!!.hex()]?.takeIf { Network.reachable(message.destination_hash!!) != null && !senderBlackholed }
            when {
                target != null -> {
                    message.state = LXMessage.SENDING
                    pending_outbound -= message
                    if (target.lxmf_delivery(message.packed!!)) message.delivered(LXMessage.DELIVERED) else message.failed(LXMessage.REJECTED)
                }
                message.delivery_attempts < MAX_DELIVERY_ATTEMPTS -> Network.post(DELIVERY_RETRY_WAIT_MS) { process(message) }
                message.try_propagation_on_fail && outboundPropagationNode != null -> {
                    message.method = LXMessage.PROPAGATED
                    propagate(message)
                }
                else -> {
                    pending_outbound -= message
                    message.failed(LXMessage.FAILED)
                }
            }
        }

        private fun propagate(message: LXMessage) {
            pending_outbound -= message
            val node = outboundPropagationNode?.let { hash -> propagationNodes[hash.hex()]?.takeIf { Network.reachable(hash) != null } }
            if (node == null) return message.failed(LXMessage.FAILED)
            node.messageStore.getOrPut(message.destination_hash!!.hex()) { CopyOnWriteArrayList() } += message.packed!!
            message.delivered(LXMessage.SENT)
        }

        /** A packed message arriving for one of this router's destinations; false rejects it. */
        fun lxmf_delivery(packed: ByteArray): Boolean {
            val limit = delivery_per_transfer_limit
            if (limit != null && packed.size > limit * 1000) return false
            val message = LXMessage.unpack_from_bytes(packed)
            if (message.source_hash!!.hex() in ignored_list) return true
            message.state = LXMessage.DELIVERED
            deliveryCallback?.let { PyObject.fromJava(it)!!.call(message) }
            return true
        }

        fun ignore_destination(destination_hash: ByteArray) {
            if (destination_hash.hex() !in ignored_list) ignored_list += destination_hash.hex()
        }

        fun unignore_destination(destination_hash: ByteArray) {
            ignored_list -= destination_hash.hex()
        }

        fun set_outbound_propagation_node(destination_hash: ByteArray?) {
            outboundPropagationNode = destination_hash?.copyOf()
        }

        fun get_outbound_propagation_node(): ByteArray? = outboundPropagationNode

        /** Makes this router a propagation node that stores messages for others, and announces it. */
        fun enable_propagation(): Destination =
            Destination(identity, Destination.IN, Destination.SINGLE, "lxmf", "propagation").also {
                propagationDestination = it
                propagationNodes[it.hash.hex()] = this
                announce_propagation_node()
            }

        /**
         * Announces the propagation destination with [get_propagation_node_app_data]: [legacy support,
         * timebase, node state, per-transfer limit KB, per-sync limit KB, [stamp cost, flexibility,
         * peering cost], {PN_META_NAME: name}].
         */
        fun announce_propagation_node() {
            propagationDestination?.announce(get_propagation_node_app_data())
        }

        fun get_propagation_node_app_data(): ByteArray =
            MessagePack.newDefaultBufferPacker().use { p ->
                p.packArrayHeader(7)
                p.packBoolean(false)
                p.packLong(System.currentTimeMillis() / 1000)
                p.packBoolean(propagationDestination != null)
                p.packInt(propagation_per_transfer_limit)
                p.packInt(propagation_per_sync_limit)
                p.packArrayHeader(3)
                p.packInt(propagation_stamp_cost)
                p.packInt(propagation_stamp_cost_flexibility)
                p.packInt(peering_cost)
                val nameBytes = name?.encodeToByteArray()
                p.packMapHeader(if (nameBytes == null) 0 else 1)
                if (nameBytes != null) {
                    p.packInt(PN_META_NAME)
                    p.packBinaryHeader(nameBytes.size)
                    p.writePayload(nameBytes)
                }
                p.toByteArray()
            }

        @JvmOverloads
        fun request_messages_from_propagation_node(
            identity: Identity,
            max_messages: Int = PR_ALL_MESSAGES,
        ) {
            propagation_transfer_state = PR_PATH_REQUESTED
            propagation_transfer_progress = 0.0
            Network.post {
                val hash = outboundPropagationNode
                val node = hash?.let { propagationNodes[it.hex()]?.takeIf { Network.reachable(hash) != null } }
                if (node == null) {
                    propagation_transfer_state = PR_NO_PATH
                    return@post
                }
                propagation_transfer_state = PR_RECEIVING
                val stored = node.messageStore[Destination.hash(identity, "lxmf", "delivery").hex()] ?: mutableListOf()
                val taken = if (max_messages == PR_ALL_MESSAGES) stored.toList() else stored.take(max_messages)
                stored.removeAll(taken)
                taken.forEach { lxmf_delivery(it) }
                propagation_transfer_last_result = taken.size
                propagation_transfer_progress = 1.0
                propagation_transfer_state = PR_COMPLETE
            }
        }

        // Only the state is reset, so a sync already posted still runs and ends in PR_COMPLETE,
        // whereas LXMF also tears down its link to the propagation node.
        fun cancel_propagation_node_requests() {
            propagation_transfer_state = PR_IDLE
            propagation_transfer_progress = 0.0
        }

        fun exit_handler() {
            (deliveryDestinations + listOfNotNull(propagationDestination)).forEach {
                Transport.deregister_destination(it)
                routers.remove(it.hash.hex(), this)
                propagationNodes.remove(it.hash.hex(), this)
            }
        }

        companion object {
            private val routers = ConcurrentHashMap<String, LXMRouter>()
            private val propagationNodes = ConcurrentHashMap<String, LXMRouter>()

            const val MAX_DELIVERY_ATTEMPTS = 5
            /**
             * One second here, where LXMF waits ten seconds between delivery attempts.
             */
            const val DELIVERY_RETRY_WAIT_MS = 1000L

            const val PROPAGATION_LIMIT = 256
            const val SYNC_LIMIT = PROPAGATION_LIMIT * 40
            const val PROPAGATION_COST = 16
            const val PROPAGATION_COST_FLEX = 3
            const val PEERING_COST = 18
            const val PN_META_NAME = 0x01

            const val PR_IDLE = 0x00
            const val PR_PATH_REQUESTED = 0x01
            const val PR_LINK_ESTABLISHING = 0x02
            const val PR_LINK_ESTABLISHED = 0x03
            const val PR_REQUEST_SENT = 0x04
            const val PR_RECEIVING = 0x05
            const val PR_RESPONSE_RECEIVED = 0x06
            const val PR_COMPLETE = 0x07
            const val PR_NO_PATH = 0xf0
            const val PR_LINK_FAILED = 0xf1
            const val PR_TRANSFER_FAILED = 0xf2
            const val PR_NO_IDENTITY_RCVD = 0xf3
            const val PR_NO_ACCESS = 0xf4
            const val PR_FAILED = 0xfe
            const val PR_ALL_MESSAGES = 0x00
        }
    }
