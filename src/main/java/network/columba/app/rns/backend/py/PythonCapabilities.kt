/*
 * Declares the fixed capability descriptor for the Chaquopy-hosted Python backend: its version
 * labels plus interface, telemetry, performance and messaging support. The lxst version is left
 * null.
 */
package network.columba.app.rns.backend.py

import network.columba.app.rns.api.BackendCapabilities

/**
 * Some arguments follow named ones by position. Kotlin allows this only while each named argument
 * sits in its declared slot, so the unnamed null, FULL and true values bind by order, and
 * reordering the constructor parameters would rebind them.
 */
val PYTHON_CAPABILITIES =
    BackendCapabilities(
        backendId = BackendCapabilities.BackendId.PYTHON_CHAQUOPY,
        versions =
            BackendCapabilities.Versions(
                reticulum = "Reticulum 1.6.1 (example-dev fork)",
                lxmf = "LXMF 1.3.0 (example-dev fork)",
                lxst = null,
                bleReticulum = "ble-reticulum 0.2.3",
            ),
        interfaces =
            BackendCapabilities.InterfaceCaps(
                hotReloadInterfaces = true,
                autoconnectIfacOnlyFilter = false,
                autoconnectInterfaceMode = true,
                liveDiscoveryManagement = false,
                null,
            ),
        telemetry =
            BackendCapabilities.TelemetryCaps(
                collectorHostMode = BackendCapabilities.Support.FULL,
                storeOwnTelemetry = BackendCapabilities.Support.FULL,
                BackendCapabilities.Support.FULL,
            ),
        performance =
            BackendCapabilities.PerformanceCaps(
                batteryProfileTuning = BackendCapabilities.Support.UNSUPPORTED,
                sharedInstanceAvailabilityChecks = true,
                true,
                announceIngressFilter = true,
            ),
        messaging =
            BackendCapabilities.MessagingCaps(
                BackendCapabilities.Support.FULL,
                BackendCapabilities.Support.FULL,
            ),
    )
