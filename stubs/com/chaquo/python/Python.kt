// Stand-in for Chaquopy's com.chaquo.python.Python (the embedded CPython runtime, not to be had here).
// Its modules are the in-JVM stand-ins of RNS, LXMF and LXST in stubs/standin.
package com.chaquo.python

import standin.Builtins
import standin.lxmf.LXMF
import standin.lxst.LXST
import standin.rns.RNS

/** The one interpreter of the process; [getModule] imports a stand-in module by its Python name. */
class Python private constructor() {
    /** What Chaquopy starts Python on (AndroidPlatform on a device). */
    abstract class Platform

    fun getModule(name: String): PyObject =
        PyObject.fromJava(modules[name] ?: throw PyException("ModuleNotFoundError: No module named '$name'"))!!

    fun getBuiltins(): PyObject = getModule("builtins")

    companion object {
        private val modules: Map<String, Any> =
            mapOf("builtins" to Builtins, "RNS" to RNS, "LXMF" to LXMF, "LXST" to LXST)

        @Volatile
        private var instance: Python? = null

        @Volatile
        private var platform: Platform? = null

        @JvmStatic
        @Synchronized
        fun start(platform: Platform) {
            check(instance == null) { "Python already started" }
            instance = Python()
            this.platform = platform
        }

        /** The platform Python was started on; Python code reaches the Android application through it. */
        @JvmStatic
        fun getPlatform(): Platform = platform ?: throw IllegalStateException("Python is not started")

        @JvmStatic
        fun isStarted(): Boolean = instance != null

        @JvmStatic
        fun getInstance(): Python = instance ?: throw IllegalStateException("Python is not started")
    }
}
