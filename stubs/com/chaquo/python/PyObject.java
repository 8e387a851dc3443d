// Stand-in for Chaquopy's com.chaquo.python.PyObject: a handle on a Python object. Here the objects
// are those of the in-JVM stand-ins (stubs/standin); bytes are byte[], str String, int Integer/Long,
// float Double, list List, dict Map, and None is null, as Chaquopy returns it. Java, as Chaquopy's
// is, so that Kotlin callers see its results as platform types.
package com.chaquo.python;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A Python object; get/put are attribute access, callAttr calls a method of it. */
public final class PyObject {
    final Object obj;

    private PyObject(Object obj) {
        this.obj = obj;
    }

    /** A Java value as a Python object; null (None) stays null, as Chaquopy gives it. */
    public static PyObject fromJava(Object o) {
        if (o == null) return null;
        if (o instanceof PyObject) return (PyObject) o;
        return new PyObject(o);
    }

    static Object unwrap(Object o) {
        return o instanceof PyObject ? ((PyObject) o).obj : o;
    }

    private static List<Object> unwrapAll(Object[] args) {
        List<Object> out = new ArrayList<>();
        for (Object a : args) out.add(unwrap(a));
        return out;
    }

    public PyObject callAttr(String key, Object... args) {
        return fromJava(Interop.INSTANCE.call(Interop.INSTANCE.getattr(obj, key), unwrapAll(args)));
    }

    public PyObject call(Object... args) {
        return fromJava(Interop.INSTANCE.call(obj, unwrapAll(args)));
    }

    public PyObject get(String key) {
        return fromJava(Interop.INSTANCE.getattr(obj, key));
    }

    public PyObject put(String key, Object value) {
        PyObject old = containsKey(key) ? get(key) : null;
        Interop.INSTANCE.setattr(obj, key, unwrap(value));
        return old;
    }

    public boolean containsKey(String key) {
        try {
            Interop.INSTANCE.getattr(obj, key);
            return true;
        } catch (PyException e) {
            return false;
        }
    }

    public <T> T toJava(Class<T> klass) {
        return Interop.INSTANCE.toJava(obj, klass);
    }

    public boolean toBoolean() {
        return toJava(boolean.class);
    }

    public int toInt() {
        return toJava(int.class);
    }

    public long toLong() {
        return toJava(long.class);
    }

    public double toDouble() {
        return toJava(double.class);
    }

    public float toFloat() {
        return toJava(float.class);
    }

    public List<PyObject> asList() {
        if (!(obj instanceof List)) throw new PyException("TypeError: '" + Interop.INSTANCE.typeName(obj) + "' is not a list", null);
        List<PyObject> out = new ArrayList<>();
        for (Object o : (List<?>) obj) out.add(fromJava(o));
        return out;
    }

    public Map<PyObject, PyObject> asMap() {
        if (!(obj instanceof Map)) throw new PyException("TypeError: '" + Interop.INSTANCE.typeName(obj) + "' is not a dict", null);
        Map<PyObject, PyObject> out = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) obj).entrySet()) out.put(fromJava(e.getKey()), fromJava(e.getValue()));
        return out;
    }

    @Override
    public String toString() {
        return Interop.INSTANCE.str(obj);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof PyObject && Interop.INSTANCE.eq(obj, ((PyObject) other).obj);
    }

    @Override
    public int hashCode() {
        return obj instanceof byte[] ? Arrays.hashCode((byte[]) obj) : obj.hashCode();
    }
}
