/*
 * Builds an outbound SINGLE RNS Destination for an identity with the "lxmf" and "delivery"
 * aspects. The construction is handed as a lambda to runtime.resolveDestination under the name
 * "lxmf.delivery", and that call decides when it runs.
 */
package network.columba.app.rns.backend.py

import com.chaquo.python.PyObject

internal class KotlinDestinationResolverBridge(
    private val runtime: PythonRnsRuntime,
) {
    fun resolve(identity: PyObject): PyObject =
        runtime.resolveDestination("lxmf.delivery", identity) {
            // Each checkNotNull turns a missing Python attribute or a None result into an
            // IllegalStateException carrying the given message.
            val destinationClass =
                checkNotNull(runtime.rnsModule["Destination"]) {
                    "RNS.Destination missing"
                }
            val directionOut =
                checkNotNull(destinationClass["OUT"]) {
                    "RNS.Destination.OUT missing"
                }
            val typeSingle =
                checkNotNull(destinationClass["SINGLE"]) {
                    "RNS.Destination.SINGLE missing"
                }

            checkNotNull(
                runtime.rnsModule.callAttr(
                    "Destination",
                    identity,
                    directionOut,
                    typeSingle,
                    "lxmf",
                    "delivery",
                ),
            ) { "RNS.Destination returned None" }
        }
}
