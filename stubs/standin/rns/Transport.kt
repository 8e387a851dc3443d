// Stand-in for RNS.Transport of the Python package RNS, on the in-JVM medium: announces reach every
// registered announce handler; every inbound destination registered in the JVM has a path of one hop.
package standin.rns

import com.chaquo.python.PyObject
import java.util.concurrent.CopyOnWriteArrayList

@Suppress("FunctionName", "LocalVariableName")
object Transport {
    const val PATHFINDER_M = 128

    private val announceHandlers = CopyOnWriteArrayList<Any>()

    /** [handler] has `aspect_filter` and `received_announce(destination_hash, announced_identity, app_data)`. */
    fun register_announce_handler(handler: Any) {
        announceHandlers += handler
    }

    fun deregister_announce_handler(handler: Any) {
        announceHandlers.remove(handler)
    }

    fun deregister_destination(destination: Destination) {
        Network.destinations.remove(destination.hash.hex(), destination)
    }

    fun has_path(destination_hash: ByteArray): Boolean = Network.reachable(destination_hash) != null

    /** The destination answers a path request with its identity, as a path response carries it. */
    fun request_path(destination_hash: ByteArray) {
        Network.post {
            Network.reachable(destination_hash)?.identity?.get_public_key()?.let { Identity.remember(null, destination_hash, it) }
        }
    }

    fun hops_to(destination_hash: ByteArray): Int = if (has_path(destination_hash)) 1 else PATHFINDER_M

    /** Paths on the in-JVM medium go through none of the configured interfaces. */
    fun next_hop_interface(destination_hash: ByteArray): Any? = null

    fun get_path_table(): MutableList<Any?> =
        Network.destinations.values
            .filter { has_path(it.hash) }
            .mapTo(ArrayList()) { linkedMapOf<Any?, Any?>("hash" to it.hash, "hops" to 1) }

    fun blackhole_identity(identity_hash: ByteArray) {
        Network.blackholed += identity_hash.hex()
    }

    fun unblackhole_identity(identity_hash: ByteArray) {
        Network.blackholed -= identity_hash.hex()
    }

    fun persist_data() {
        Network.instances.forEach { it.persistKnownDestinations() }
    }

    internal fun announce(
        destination: Destination,
        app_data: ByteArray?,
    ) {
        val identity = destination.identity ?: return
        if (identity.hash!!.hex() in Network.blackholed) return
        Identity.remember(null, destination.hash, identity.get_public_key()!!)
        val heard = Identity(false).apply { load_public_key(identity.get_public_key()!!) }
        for (handler in announceHandlers) {
            val h = PyObject.fromJava(handler)!!
            val filter = h["aspect_filter"]?.toString()
            if (filter != null && filter != destination.name) continue
            Network.post { h.callAttr("received_announce", destination.hash, heard, app_data) }
        }
    }
}
