package network.columba.app.rns.backend.py

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import network.columba.app.rns.api.BackendCapabilities
import network.columba.app.rns.api.RnsBackend
import tech.solvivio.lxst.core.CallCoordinator

/**
 * The in-process backend: Reticulum, LXMF and LXST in the embedded Python (Chaquopy), reached
 * through one [PythonRnsRuntime] that all parts share.
 */
class ChaquopyRnsBackend(
    context: Context,
    callCoordinator: CallCoordinator,
) : RnsBackend {
    val runtime = PythonRnsRuntime(context.applicationContext ?: context)

    override val capabilities: StateFlow<BackendCapabilities> = MutableStateFlow(PYTHON_CAPABILITIES).asStateFlow()

    override val core = PythonRnsCore(runtime)

    override val lxmf = PythonRnsLxmf(runtime)

    override val telephony = PythonRnsTelephony(callCoordinator)

    override val telemetry = PythonRnsTelemetry(runtime, lxmf)

    override val transportAdmin = PythonRnsTransportAdmin(runtime)
}
