// Stand-in for the Python package RNS (Reticulum), which can't be had here: the module object the
// backend gets from Python.getModule("RNS"), and the in-JVM medium that every stand-in Reticulum
// instance of the JVM shares. No socket or radio is opened; what one instance sends reaches the
// destinations that the others registered, on one network thread.
package standin.rns

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/** The module `RNS`: its classes and its Transport. */
@Suppress("unused")
object RNS {
    @JvmField val Reticulum: Class<*> = standin.rns.Reticulum::class.java

    @JvmField val Identity: Class<*> = standin.rns.Identity::class.java

    @JvmField val Destination: Class<*> = standin.rns.Destination::class.java

    @JvmField val Packet: Class<*> = standin.rns.Packet::class.java

    @JvmField val Link: Class<*> = standin.rns.Link::class.java

    @JvmField val Transport: Any = standin.rns.Transport
}

/** The medium: registered inbound destinations, what has been heard of identities, and the instances. */
object Network {
    private val thread =
        Executors.newSingleThreadScheduledExecutor { Thread(it, "in-jvm-network").apply { isDaemon = true } }

    /** Inbound destinations registered in the JVM, by hex hash: each has a path. */
    val destinations = ConcurrentHashMap<String, Destination>()

    /** Public keys heard in announces or remembered, by destination hex hash. */
    val known = ConcurrentHashMap<String, ByteArray>()

    /** Identity hashes (hex) whose traffic transport drops. */
    val blackholed: MutableSet<String> = ConcurrentHashMap.newKeySet()

    val instances = CopyOnWriteArrayList<Reticulum>()

    /** Runs [task] on the network thread, after [delayMs]. */
    fun post(
        delayMs: Long = 0,
        task: () -> Unit,
    ) {
        thread.schedule({ runCatching(task).onFailure { it.printStackTrace() } }, delayMs, TimeUnit.MILLISECONDS)
    }

    /** The destination registered under [hash], unless its identity is blackholed. */
    fun reachable(hash: ByteArray): Destination? =
        destinations[hash.hex()]?.takeIf { d -> d.identity?.hash?.hex() !in blackholed }
}

fun ByteArray.hex(): String = joinToString("") { "%02x".format(it) }
