/*
 * A single-method interface, so Kotlin lambdas can receive single-payload Python events.
 */
package network.columba.app.rns.backend.py

import com.chaquo.python.PyObject

fun interface PyEventCallback {
    fun onEvent(payload: PyObject)
}
