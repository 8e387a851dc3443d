package network.columba.app.rns.backend.py

import android.content.Context
import com.chaquo.python.PyObject
import com.chaquo.python.Python
import com.chaquo.python.android.AndroidPlatform
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import network.columba.app.rns.api.RnsError
import network.columba.app.rns.api.RnsException
import network.columba.app.rns.api.model.Identity
import network.columba.app.rns.api.model.ReticulumConfig
import network.columba.app.rns.api.util.toHex
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * The Python side of one backend: the interpreter's RNS, LXMF and LXST modules, and, while the
 * stack runs, its Reticulum instance, identity, LXMF router and delivery destination.
 */
class PythonRnsRuntime(
    val context: Context,
) {
    val python: Python =
        synchronized(Python::class.java) {
            if (!Python.isStarted()) Python.start(AndroidPlatform(context))
            Python.getInstance()
        }

    val rnsModule: PyObject = python.getModule("RNS")
    val lxmfModule: PyObject = python.getModule("LXMF")
    val lxstModule: PyObject = python.getModule("LXST")
    val builtins: PyObject = python.getBuiltins()

    /** Open links by their numeric handle ([network.columba.app.rns.api.model.Link.id]). */
    val links: MutableMap<Long, PyObject> = ConcurrentHashMap()
    private val nextLinkId = AtomicLong(1)

    /** Destinations this backend created, by hex hash. */
    val destinations = ConcurrentHashMap<String, PyObject>()

    @Volatile var config: ReticulumConfig? = null

    @Volatile var reticulum: PyObject? = null

    @Volatile var identity: PyObject? = null

    @Volatile var router: PyObject? = null

    @Volatile var deliveryDestination: PyObject? = null

    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /** LXMF messages as the router hands them over. */
    val incoming = MutableSharedFlow<IncomingLxmf>(extraBufferCapacity = 64)

    private val resolved = ConcurrentHashMap<String, PyObject>()
    private val resolution = DestinationResolutionCoordinator<PyObject>()

    fun addLink(link: PyObject): Long = nextLinkId.getAndIncrement().also { links[it] = link }

    /** The destination for [aspect] of [identity], created once and cached. */
    fun resolveDestination(
        aspect: String,
        identity: PyObject,
        create: () -> PyObject,
    ): PyObject = resolution.resolve("$aspect:${identity.bytes("hash").toHex()}", resolved, create)

    fun requireRouter(): PyObject = router ?: throw RnsException(RnsError.BackendNotReady)

    fun requireIdentity(): PyObject = identity ?: throw RnsException(RnsError.BackendNotReady)

    /** `RNS.Identity` for [identity]: with its private key when it has one, else its public key. */
    fun pyIdentity(identity: Identity): PyObject {
        identity.privateKey?.let { key ->
            return rnsModule["Identity"]!!.callAttr("from_bytes", key.toPyBytes())
                ?: throw RnsException(RnsError.Generic("Invalid private key"))
        }
        return rnsModule.callAttr("Identity", false)!!.also { it.callAttr("load_public_key", identity.publicKey.toPyBytes()) }
    }

    fun toIdentity(py: PyObject): Identity =
        Identity(
            hash = py.bytes("hash"),
            publicKey = py.callAttr("get_public_key")!!.toJava(ByteArray::class.java),
            privateKey = py.callAttr("get_private_key")?.toJava(ByteArray::class.java),
        )

    /** A Kotlin value as its Python counterpart: bytes, list and dict built in Python. */
    fun toPy(value: Any?): PyObject? =
        when (value) {
            null -> null
            is ByteArray -> value.toPyBytes()
            is List<*> -> builtins.callAttr("list")!!.also { list -> value.forEach { list.callAttr("append", toPy(it)) } }
            is Map<*, *> -> builtins.callAttr("dict")!!.also { dict -> value.forEach { (k, v) -> dict.callAttr("__setitem__", toPy(k), toPy(v)) } }
            else -> PyObject.fromJava(value)
        }
}

/** An LXMF message as delivered: hashes in hex, the timestamp in milliseconds, fields by number. */
data class IncomingLxmf(
    val messageHash: String,
    val sourceHash: String,
    val destinationHash: String,
    val title: String,
    val content: String,
    val timestamp: Long,
    val fields: Map<Int, Any?>,
    val signatureValidated: Boolean = false,
    val unverifiedReason: Int? = null,
    val packed: ByteArray? = null,
)

fun ByteArray.toPyBytes(): PyObject = Python.getInstance().getBuiltins().callAttr("bytes", this)!!

internal fun PyObject.bytes(attr: String): ByteArray = get(attr)!!.toJava(ByteArray::class.java)

/** A Python value as plain Kotlin: bytes, str, bool, int, float, dict and list. */
fun PyObject?.toKotlin(): Any? {
    if (this == null) return null
    val builtins = Python.getInstance().getBuiltins()
    val isSequence = builtins.callAttr("isinstance", this, builtins["list"])!!.toBoolean() || builtins.callAttr("isinstance", this, builtins["tuple"])!!.toBoolean()
    for (type in listOf(ByteArray::class.java, String::class.java, Boolean::class.java, Long::class.java, Double::class.java)) {
        if (type == ByteArray::class.java && isSequence) continue
        runCatching { return toJava(type) }
    }
    runCatching { return asMap().entries.associate { it.key.toKotlin() to it.value.toKotlin() } }
    return asList().map { it.toKotlin() }
}

/** LXMF fields as a JSON object keyed by field number; bytes become hex text. */
fun fieldsToJson(fields: Map<Int, Any?>): String? = if (fields.isEmpty()) null else JSONObject(fields.mapKeys { it.key.toString() }.mapValues { jsonValue(it.value) }).toString()

private fun jsonValue(v: Any?): Any? =
    when (v) {
        null -> JSONObject.NULL
        is ByteArray -> v.toHex()
        is List<*> -> JSONArray(v.map(::jsonValue))
        is Map<*, *> -> JSONObject(v.entries.associate { it.key.toString() to jsonValue(it.value) })
        else -> v
    }
