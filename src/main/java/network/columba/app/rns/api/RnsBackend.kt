package network.columba.app.rns.api

import kotlinx.coroutines.flow.StateFlow

/**
 * A Reticulum backend: its capability report and its domain sub-interfaces.
 */
interface RnsBackend {
    val capabilities: StateFlow<BackendCapabilities>

    val core: RnsCore

    val lxmf: RnsLxmf

    val telephony: RnsTelephony

    val telemetry: RnsTelemetry

    val transportAdmin: RnsTransportAdmin
}
