package network.columba.app.rns.backend.py

import network.columba.app.rns.api.BackendCapabilities

/**
 * Fixed values, never probed at runtime. The unnamed arguments bind by position, so reordering the
 * parameters of BackendCapabilities or its nested classes silently changes what they mean.
 */
val PYTHON_CAPABILITIES =
    BackendCapabilities(
        backend = BackendCapabilities.BackendId.PYTHON_CHAQUOPY,
        versions =
            BackendCapabilities.Versions(
                reticulumVersion = "Reticulum 1.6.1 (example-dev fork)",
                lxmfVersion = "LXMF 1.3.0 (example-dev fork)",
                lxstVersion = null,
                bleReticulumVersion = "ble-reticulum 0.2.3",
            ),
        interfaces =
            BackendCapabilities.InterfaceCaps(
                rawIpBased = true,
                androidUsb = false,
                bleGatt = true,
                hotReload = false,
                null,
            ),
        telemetry =
            BackendCapabilities.TelemetryCaps(
                composeSend = BackendCapabilities.Support.FULL,
                composeReceiveDecode = BackendCapabilities.Support.FULL,
                BackendCapabilities.Support.FULL,
            ),
        performance =
            BackendCapabilities.PerformanceCaps(
                memoryTelemetry = BackendCapabilities.Support.UNSUPPORTED,
                controlledUpdateGating = true,
                true,
                responsiveBeyondStorage = true,
            ),
        messaging =
            BackendCapabilities.MessagingCaps(
                BackendCapabilities.Support.FULL,
                BackendCapabilities.Support.FULL,
            ),
    )
