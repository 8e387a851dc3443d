package network.columba.app

import java.lang.reflect.Proxy
import kotlin.coroutines.Continuation

/** One call a [recording] double received: method name and arguments (without the continuation). */
data class Call(val name: String, val args: List<Any?>)

/**
 * A test double of interface [T] that records its calls and answers each with [answer], or with
 * Unit / false / 0 / null where [answer] gives null.
 */
inline fun <reified T> recording(
    calls: MutableList<Call> = mutableListOf(),
    noinline answer: (Call) -> Any? = { null },
): T =
    Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
        // Functions taking or returning Result carry a mangled suffix ("name-abc12").
        val call = Call(method.name.substringBefore('-'), args.orEmpty().filter { it !is Continuation<*> })
        synchronized(calls) { calls += call }
        // A suspend function hands its Result over unboxed, as the value or the failure inside.
        answer(call)?.let { if (it is Result<*>) resultValue.get(it) else it } ?: when (method.returnType) {
            java.lang.Boolean.TYPE -> false
            Integer.TYPE -> 0
            java.lang.Long.TYPE -> 0L
            Void.TYPE -> null
            else -> if (args.orEmpty().lastOrNull() is Continuation<*>) Unit else null
        }
    } as T

val resultValue = Result::class.java.getDeclaredField("value").apply { isAccessible = true }
