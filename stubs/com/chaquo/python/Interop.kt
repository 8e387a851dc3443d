// Part of the stand-in for Chaquopy (com.chaquo.python): how the stand-in interpreter reaches the
// stand-in Python objects. Attributes are public fields, methods are public methods of the same
// name, a Python class is its Java Class (calling it constructs), and a Java object handed in as a
// callback is called through its one functional-interface method, as Chaquopy calls Java.
package com.chaquo.python

import java.lang.reflect.Executable
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Modifier

internal object Interop {
    /** A method looked up on [self] (null for a static one of [cls]) and not yet called. */
    class BoundMethod(
        val self: Any?,
        val cls: Class<*>,
        val name: String,
    )

    /** A method of Python's own list, dict or bytes. */
    class Builtin(
        val fn: (List<Any?>) -> Any?,
    )

    /** The methods of Python's own list, dict and bytes that the callers use. */
    private fun builtinMethod(
        obj: Any,
        name: String,
    ): Builtin? {
        @Suppress("UNCHECKED_CAST")
        return when {
            obj is MutableList<*> && name == "append" -> Builtin { a -> (obj as MutableList<Any?>).add(a[0]); null }
            obj is MutableMap<*, *> && name == "__setitem__" -> Builtin { a -> (obj as MutableMap<Any?, Any?>)[a[0]] = a[1]; null }
            // A key mapped to null falls through to the default here, unlike Python's dict.get,
            // which returns the stored None.
            obj is Map<*, *> && name == "get" -> Builtin { a -> obj[a[0]] ?: a.getOrNull(1) }
            // Returns a new list copy, whereas Python returns a live keys view.
            obj is Map<*, *> && name == "keys" -> Builtin { _ -> obj.keys.toMutableList() }
            obj is ByteArray && name == "hex" -> Builtin { _ -> obj.joinToString("") { "%02x".format(it) } }
            // Always decodes as UTF-8 and ignores any encoding argument, unlike Python's
            // bytes.decode.
            obj is ByteArray && name == "decode" -> Builtin { _ -> obj.decodeToString() }
            else -> null
        }
    }

    fun getattr(
        obj: Any,
        name: String,
    ): Any? {
        builtinMethod(obj, name)?.let { return it }
        val isClass = obj is Class<*>
        val cls = if (isClass) obj as Class<*> else obj.javaClass
        cls.fields.firstOrNull { it.name == name && (!isClass || Modifier.isStatic(it.modifiers)) }?.let {
            return it.get(if (Modifier.isStatic(it.modifiers)) null else obj)
        }
        if (cls.methods.any { it.name == name && (!isClass || Modifier.isStatic(it.modifiers)) }) {
            return BoundMethod(if (isClass) null else obj, cls, name)
        }
        cls.classes.firstOrNull { it.simpleName == name }?.let { return it }
        throw PyException("AttributeError: '${typeName(obj)}' object has no attribute '$name'")
    }

    fun setattr(
        obj: Any,
        name: String,
        value: Any?,
    ) {
        val field =
            obj.javaClass.fields.firstOrNull { it.name == name && !Modifier.isFinal(it.modifiers) }
                ?: throw PyException("AttributeError: '${typeName(obj)}' object attribute '$name' is read-only")
        val v = coerce(value, field.type)
        if (v === NoMatch) throw PyException("TypeError: can't set '$name' to ${typeName(value)}")
        field.set(obj, v)
    }

    fun call(
        fn: Any?,
        args: List<Any?>,
    ): Any? {
        return when (fn) {
            null -> throw PyException("TypeError: 'NoneType' object is not callable")
            is BoundMethod ->
                invoke(fn.cls.methods.filter { it.name == fn.name }, fn.self, args)
            is Class<*> -> invoke(fn.constructors.toList(), null, args)
            is Builtin -> fn.fn(args)
            else -> {
                val method =
                    functionalMethod(fn.javaClass)
                        ?: throw PyException("TypeError: '${typeName(fn)}' object is not callable")
                invoke(listOf(method), fn, args)
            }
        }
    }

    private fun functionalMethod(cls: Class<*>): Method? {
        var c: Class<*>? = cls
        while (c != null) {
            for (itf in c.interfaces) {
                val abstract = itf.methods.filter { Modifier.isAbstract(it.modifiers) }
                if (abstract.size == 1) return abstract[0]
            }
            c = c.superclass
        }
        return null
    }

    private object NoMatch

    private fun invoke(
        candidates: List<Executable>,
        self: Any?,
        args: List<Any?>,
    ): Any? {
        for (c in candidates.sortedBy { it.isVarArgs }) {
            val converted = convertArgs(c, args) ?: continue
            try {
                return if (c is Method) c.invoke(self, *converted) else (c as java.lang.reflect.Constructor<*>).newInstance(*converted)
            } catch (e: InvocationTargetException) {
                val cause = e.cause ?: e
                throw if (cause is PyException) cause else PyException("${cause.javaClass.simpleName}: ${cause.message}", cause)
            }
        }
        throw PyException("TypeError: no signature of ${candidates.firstOrNull()?.name} takes ${args.map { typeName(it) }}")
    }

    private fun convertArgs(
        c: Executable,
        args: List<Any?>,
    ): Array<Any?>? {
        val types = c.parameterTypes
        val fixed = if (c.isVarArgs) types.size - 1 else types.size
        if (args.size < fixed || (!c.isVarArgs && args.size != fixed)) return null
        val out = arrayOfNulls<Any?>(types.size)
        for (i in 0 until fixed) {
            val v = coerce(args[i], types[i])
            if (v === NoMatch) return null
            out[i] = v
        }
        if (c.isVarArgs) {
            val component = types.last().componentType
            val rest = java.lang.reflect.Array.newInstance(component, args.size - fixed)
            for (i in fixed until args.size) {
                val v = coerce(args[i], component)
                if (v === NoMatch) return null
                java.lang.reflect.Array.set(rest, i - fixed, v)
            }
            out[types.size - 1] = rest
        }
        return out
    }

    private fun coerce(
        a: Any?,
        t: Class<*>,
    ): Any? {
        if (t == PyObject::class.java) return PyObject.fromJava(a)
        if (a == null) return if (t.isPrimitive) NoMatch else null
        val integral = a is Int || a is Long || a is Short || a is Byte
        return when (t.kotlin.javaObjectType) {
            Int::class.javaObjectType -> if (integral) (a as Number).toInt() else NoMatch
            Long::class.javaObjectType -> if (integral) (a as Number).toLong() else NoMatch
            Double::class.javaObjectType -> if (a is Number) a.toDouble() else NoMatch
            Float::class.javaObjectType -> if (a is Number) a.toFloat() else NoMatch
            Boolean::class.javaObjectType -> if (a is Boolean) a else NoMatch
            else -> if (t.kotlin.javaObjectType.isInstance(a)) a else NoMatch
        }
    }

    fun <T> toJava(
        obj: Any,
        klass: Class<T>,
    ): T {
        val v = coerce(obj, klass)
        if (v === NoMatch) throw ClassCastException("Cannot convert ${typeName(obj)} to ${klass.name}")
        @Suppress("UNCHECKED_CAST")
        return v as T
    }

    fun typeName(o: Any?): String =
        when (o) {
            null -> "NoneType"
            is ByteArray -> "bytes"
            is String -> "str"
            is Boolean -> "bool"
            is Int, is Long -> "int"
            is Double, is Float -> "float"
            is List<*> -> "list"
            is Map<*, *> -> "dict"
            is Class<*> -> "type"
            else -> o.javaClass.simpleName
        }

    /**
     * For bytes, every printable byte, quote and backslash included, is copied as is and all
     * others become \xNN; Python escapes the quote and backslash and writes tab, newline and
     * carriage return as \t, \n and \r.
     */
    fun str(o: Any?): String =
        when (o) {
            null -> "None"
            is Boolean -> if (o) "True" else "False"
            is ByteArray -> "b'" + o.joinToString("") { b -> if (b in 32..126) b.toInt().toChar().toString() else "\\x%02x".format(b) } + "'"
            is List<*> -> o.joinToString(", ", "[", "]") { repr(it) }
            is Map<*, *> -> o.entries.joinToString(", ", "{", "}") { "${repr(it.key)}: ${repr(it.value)}" }
            is Class<*> -> "<class '${o.simpleName}'>"
            else -> o.toString()
        }

    /**
     * Strings are wrapped in single quotes with no escaping, unlike Python's repr.
     */
    private fun repr(o: Any?): String = if (o is String) "'$o'" else str(o)

    /**
     * Uses Kotlin equality, so an Int and a Long or Double of the same value are unequal, whereas
     * Python treats 1 == 1.0 as true.
     */
    fun eq(
        a: Any?,
        b: Any?,
    ): Boolean = if (a is ByteArray && b is ByteArray) a.contentEquals(b) else a == b
}
