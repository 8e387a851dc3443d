// Stand-in for the Python package LXST (module object, LXST.Telephone): a telephone registers its
// lxst.telephony destination on the in-JVM medium; a call to another identity's telephone rings
// there, connects when answered, carries audio frames both ways, and ends for both on hangup.
package standin.lxst

import com.chaquo.python.PyObject
import standin.rns.Destination
import standin.rns.Identity
import standin.rns.Network
import standin.rns.Transport
import standin.rns.hex
import java.util.concurrent.ConcurrentHashMap

/** The module `LXST`. */
@Suppress("unused")
object LXST {
    @JvmField val Telephone: Class<*> = standin.lxst.Telephone::class.java
}

@Suppress("FunctionName", "PropertyName")
class Telephone(
    @JvmField val identity: Identity,
) {
    @JvmField val destination = Destination(identity, Destination.IN, Destination.SINGLE, "lxst", "telephony")

    /** The in-band signalling status: busy, rejected, calling, available, ringing, connecting, established. */
    @JvmField @Volatile var call_status: Int = STATUS_AVAILABLE

    @JvmField @Volatile var active_profile: Int? = null

    @Volatile private var remote: Telephone? = null
    private var ringingCallback: Any? = null
    private var establishedCallback: Any? = null
    private var endedCallback: Any? = null
    private var frameCallback: Any? = null

    init {
        telephones[destination.hash.hex()] = this
    }

    fun announce() = destination.announce()

    fun set_ringing_callback(callback: Any?) {
        ringingCallback = callback
    }

    fun set_established_callback(callback: Any?) {
        establishedCallback = callback
    }

    fun set_ended_callback(callback: Any?) {
        endedCallback = callback
    }

    fun set_frame_callback(callback: Any?) {
        frameCallback = callback
    }

    @JvmOverloads
    fun call(
        identity: Identity,
        profile: Int? = null,
    ) {
        check(remote == null && call_status == STATUS_AVAILABLE) { "A call is already in progress" }
        call_status = STATUS_CALLING
        Network.post {
            val hash = Destination.hash(identity, "lxst", "telephony")
            val callee = telephones[hash.hex()]?.takeIf { Network.reachable(hash) != null }
            when {
                callee == null -> end(STATUS_AVAILABLE)
                callee.remote != null -> end(STATUS_BUSY)
                else -> {
                    remote = callee
                    callee.remote = this
                    active_profile = profile
                    callee.active_profile = profile
                    call_status = STATUS_RINGING
                    callee.call_status = STATUS_RINGING
                    callee.notify(callee.ringingCallback, this)
                    notify(ringingCallback, callee)
                }
            }
        }
    }

    /** Answers the ringing call from [identity]; false when that call isn't ringing here. */
    fun answer(identity: Identity): Boolean {
        val caller = remote
        if (caller == null || call_status != STATUS_RINGING || !caller.identity.hash.contentEquals(identity.hash)) return false
        Network.post {
            call_status = STATUS_ESTABLISHED
            caller.call_status = STATUS_ESTABLISHED
            notify(establishedCallback, caller)
            caller.notify(caller.establishedCallback, this)
        }
        return true
    }

    fun hangup() {
        val other = remote ?: return
        Network.post {
            end(STATUS_AVAILABLE)
            other.end(STATUS_AVAILABLE)
        }
    }

    fun transmit(frame: ByteArray) {
        val other = remote?.takeIf { call_status == STATUS_ESTABLISHED } ?: return
        Network.post { other.frameCallback?.let { PyObject.fromJava(it)!!.call(frame) } }
    }

    fun switch_profile(profile: Int) {
        active_profile = profile
        remote?.active_profile = profile
    }

    fun teardown() {
        hangup()
        Transport.deregister_destination(destination)
        telephones.remove(destination.hash.hex(), this)
    }

    private fun end(status: Int) {
        val other = remote
        remote = null
        call_status = status
        notify(endedCallback, other)
        call_status = STATUS_AVAILABLE
    }

    /** Calls [callback] with the identity of [party] as this side knows it (public key only). */
    private fun notify(
        callback: Any?,
        party: Telephone?,
    ) {
        val seen = party?.identity?.get_public_key()?.let { key -> Identity(false).apply { load_public_key(key) } }
        callback?.let { PyObject.fromJava(it)!!.call(seen) }
    }

    companion object {
        private val telephones = ConcurrentHashMap<String, Telephone>()

        const val STATUS_BUSY = 0x00
        const val STATUS_REJECTED = 0x01
        const val STATUS_CALLING = 0x02
        const val STATUS_AVAILABLE = 0x03
        const val STATUS_RINGING = 0x04
        const val STATUS_CONNECTING = 0x05
        const val STATUS_ESTABLISHED = 0x06
    }
}
