package network.columba.app.rns.api

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Capability and version snapshot exposed by a Reticulum backend.
 */
@Parcelize
data class BackendCapabilities(
    val backendId: BackendId,
    val versions: Versions,
    val interfaces: InterfaceCaps,
    val telemetry: TelemetryCaps,
    val performance: PerformanceCaps,
    val messaging: MessagingCaps = MessagingCaps(),
) : Parcelable {
    /** Known runtime backend identifiers shared across Android process boundaries. */
    enum class BackendId {
        /**
         * Parcelize writes enum constants by name, so renaming one breaks reading values parceled
         * under the old name in the other process.
         */
        KOTLIN_NATIVE,
        PYTHON_CHAQUOPY,
    }

    /** Capability levels reported for each feature. */
    enum class Support {
        /**
         * Declaration order is not a ranking, since UNSUPPORTED sits between FULL and
         * EXPERIMENTAL. Compare constants by identity, never by ordinal or compareTo.
         */
        FULL,
        UNSUPPORTED,
        EXPERIMENTAL,
    }

    /** Independent library versions reported by the active backend. */
    @Parcelize
    data class Versions(
        val reticulum: String?,
        val lxmf: String?,
        val lxst: String?,
        val bleReticulum: String?,
    ) : Parcelable

    /** Interface-manager features supported by the active backend. */
    @Parcelize
    data class InterfaceCaps(
        val hotReloadInterfaces: Boolean,
        val autoconnectIfacOnlyFilter: Boolean = false,
        val autoconnectInterfaceMode: Boolean = false,
        val liveDiscoveryManagement: Boolean = false,
        val degradationHint: String? = null,
    ) : Parcelable

    /** Inbound and outbound message observability supported by the active backend. */
    @Parcelize
    data class MessagingCaps(
        val outgoingResourceProgress: Support = Support.UNSUPPORTED,
        val incomingDirectResourceProgress: Support = Support.UNSUPPORTED,
    ) : Parcelable

    /** Battery and shared-instance behavior supported by the active backend. */
    @Parcelize
    data class PerformanceCaps(
        val batteryProfileTuning: Support,
        val sharedInstanceAvailabilityChecks: Boolean,
        val shareInstanceHosting: Boolean = false,
        val announceIngressFilter: Boolean = false,
    ) : Parcelable

    /** Telemetry collector/requester features supported by the active backend. */
    @Parcelize
    data class TelemetryCaps(
        val collectorHostMode: Support,
        val storeOwnTelemetry: Support,
        val allowedRequestersFilter: Support,
        val degradationHint: String? = null,
    ) : Parcelable

    /**
     * UNKNOWN carries KOTLIN_NATIVE as its backendId, so the id alone can't tell the fallback from
     * a real native report. Every field except messaging is spelled out, so changing a constructor
     * default leaves them unchanged. messaging relies on MessagingCaps defaults, so changing those
     * defaults changes the fallback too.
     */
    companion object {
        /** Fallback value with no versions and every capability unsupported. */
        val UNKNOWN =
            BackendCapabilities(
                backendId = BackendId.KOTLIN_NATIVE,
                versions =
                    Versions(
                        reticulum = null,
                        lxmf = null,
                        lxst = null,
                        bleReticulum = null,
                    ),
                interfaces =
                    InterfaceCaps(
                        hotReloadInterfaces = false,
                        autoconnectIfacOnlyFilter = false,
                        autoconnectInterfaceMode = false,
                        liveDiscoveryManagement = false,
                        degradationHint = null,
                    ),
                telemetry =
                    TelemetryCaps(
                        collectorHostMode = Support.UNSUPPORTED,
                        storeOwnTelemetry = Support.UNSUPPORTED,
                        allowedRequestersFilter = Support.UNSUPPORTED,
                        degradationHint = null,
                    ),
                performance =
                    PerformanceCaps(
                        batteryProfileTuning = Support.UNSUPPORTED,
                        sharedInstanceAvailabilityChecks = false,
                        shareInstanceHosting = false,
                        announceIngressFilter = false,
                    ),
                messaging = MessagingCaps(),
            )
    }
}
