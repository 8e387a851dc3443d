// Stand-in for Python's builtins module, as far as the backend calls it through
// Python.getBuiltins(): bytes, list, tuple, dict, str, len and isinstance.
package standin

@Suppress("FunctionName", "unused")
object Builtins {
    @JvmStatic
    fun bytes(source: Any?): ByteArray =
        when (source) {
            null -> ByteArray(0)
            is ByteArray -> source.copyOf()
            is String -> source.encodeToByteArray()
            is List<*> -> ByteArray(source.size) { (source[it] as Number).toByte() }
            is Int -> ByteArray(source)
            else -> throw IllegalArgumentException("cannot convert '${source.javaClass.simpleName}' object to bytes")
        }

    @JvmStatic
    fun list(): MutableList<Any?> = ArrayList()

    @JvmStatic
    fun list(source: Any?): MutableList<Any?> =
        when (source) {
            is Collection<*> -> ArrayList(source)
            is ByteArray -> source.mapTo(ArrayList()) { it.toInt() and 0xff }
            is Map<*, *> -> ArrayList(source.keys)
            else -> throw IllegalArgumentException("'${source?.javaClass?.simpleName}' object is not iterable")
        }

    /** A tuple is a Java List here, as a list is. */
    @JvmStatic
    fun tuple(source: Any?): List<Any?> = list(source)

    @JvmStatic
    fun dict(): MutableMap<Any?, Any?> = LinkedHashMap()

    @JvmStatic
    fun str(o: Any?): String = com.chaquo.python.PyObject.fromJava(o)?.toString() ?: "None"

    @JvmStatic
    fun len(o: Any?): Int =
        when (o) {
            is ByteArray -> o.size
            is String -> o.length
            is Collection<*> -> o.size
            is Map<*, *> -> o.size
            else -> throw IllegalArgumentException("object of type '${o?.javaClass?.simpleName}' has no len()")
        }

    /** isinstance for the types the callers ask about: list and tuple, here the functions above. */
    @JvmStatic
    fun isinstance(
        o: Any?,
        cls: Any?,
    ): Boolean =
        when ((cls as? com.chaquo.python.Interop.BoundMethod)?.name) {
            "list", "tuple" -> o is List<*>
            else -> throw IllegalArgumentException("isinstance() arg 2 must be a type")
        }
}
