package network.columba.app.viewmodel

import network.columba.app.data.model.EnrichedContact
import network.columba.app.data.model.ImageCompressionPreset
import network.columba.app.data.model.NotificationPrivacyLevel
import network.columba.app.navigation.NavTab
import network.columba.app.rns.api.model.BatteryProfile
import network.columba.app.rns.api.model.NetworkStatus
import network.columba.app.service.AppUpdateResult
import network.columba.app.service.SharingSession
import network.columba.app.ui.theme.AppTheme
import network.columba.app.ui.theme.PresetTheme
import network.columba.app.ui.theme.ThemeMode

/**
 * UI state for the Settings screen.
 *
 * @property displayName User's display name
 * @property isLoading Whether the settings are currently being loaded
 * @property showSaveSuccess Whether to show save success feedback
 * @property autoAnnounceEnabled Whether auto-announce is enabled
 * @property autoAnnounceIntervalHours Announce interval in hours
 * @property lastAutoAnnounceTime Timestamp of the last automatic announce
 * @property nextAutoAnnounceTime Timestamp of the next scheduled announce
 * @property isManualAnnouncing Whether a manual announce is in progress
 * @property showManualAnnounceSuccess Whether to show manual announce success feedback
 * @property manualAnnounceError Error during manual announce, null if no error
 * @property identityHash Identity hash
 * @property destinationHash Destination hash
 * @property showQrDialog Whether to show the QR code dialog
 * @property lastSyncTimestamp Timestamp of last message sync
 * @property isSyncing Whether sync is currently in progress
 * @property reticulumVersion Version string of the reticulum library
 * @property lxmfVersion Version string of the LXMF library
 * @property bleReticulumVersion Version string of the BLE Reticulum library
 * @property cardExpansionStates Map of per-card expansion state, keyed by [SettingsCardId] name
 */
data class SettingsState(
    // Identity
    val displayName: String = "",
    val defaultDisplayName: String = "",
    val isLoading: Boolean = true,
    val showSaveSuccess: Boolean = false,
    // Auto-announce
    val autoAnnounceEnabled: Boolean = true,
    val autoAnnounceIntervalHours: Int = 3,
    val lastAutoAnnounceTime: Long? = null,
    val nextAutoAnnounceTime: Long? = null,
    val isManualAnnouncing: Boolean = false,
    val showManualAnnounceSuccess: Boolean = false,
    val manualAnnounceError: AnnounceError? = null,
    // Identity info
    val identityHash: String? = null,
    val destinationHash: String? = null,
    val showQrDialog: Boolean = false,
    // App icon
    val iconName: String? = null,
    val iconForegroundColor: String? = null,
    val iconBackgroundColor: String? = null,
    // Theme
    val selectedTheme: AppTheme = PresetTheme.VIBRANT,
    val customThemes: List<AppTheme> = emptyList(),
    val themeMode: ThemeMode = ThemeMode.SYSTEM,
    // Service restart
    val isRestarting: Boolean = false,
    // Transport
    val networkStatus: NetworkStatus = NetworkStatus.CONNECTING,
    // Shared instance mode
    val isSharedInstance: Boolean = false,
    val preferOwnInstance: Boolean = false,
    val isSharedInstanceBannerExpanded: Boolean = false,
    val rpcKey: String? = null,
    val wasUsingSharedInstance: Boolean = false,
    val sharedInstanceAvailable: Boolean = false,
    val sharedInstanceOnline: Boolean = false,
    // Messages
    val defaultDeliveryMethod: String = "direct",
    val tryPropagationOnFail: Boolean = true,
    val autoSelectPropagationNode: Boolean = true,
    // Current propagation/relay info
    val currentRelayName: String? = null,
    val currentRelayHops: Int? = null,
    // Retrieval settings
    val autoRetrieveEnabled: Boolean = true,
    val retrievalIntervalSeconds: Int = 3600,
    val lastSyncTimestamp: Long? = null,
    val isSyncing: Boolean = false,
    // Transport node
    val transportNodeEnabled: Boolean = true,
    val batteryProfile: BatteryProfile = BatteryProfile.BALANCED,
    // Service
    val autoStartOnBoot: Boolean = true,
    // Crash reporting
    val crashReportingEnabled: Boolean = false,
    // Share Instance Network Hosting
    val shareInstanceHostingEnabled: Boolean = false,
    // The share-instance hosting toggle as last applied.
    val appliedShareInstanceHosting: Boolean = false,
    val isHostingSharedInstance: Boolean = false,
    val isHostingShareInstanceConflict: Boolean = false,
    // Announce Filter
    val announceFilterEnabled: Boolean = true,
    val announceFilterWhileHosting: Boolean = false,
    val announceFilterAllowCalls: Boolean = true,
    val announceFilterAllowDiscovery: Boolean = true,
    val announceFilterCustomAspects: List<String> = emptyList(),
    val announceFilterMaxHops: Int = 0,
    // The announce-filter config as last applied.
    // Drives [announceFilterPending] so the Apply button reappears as soon
    // as any field drifts from what is actually applied.
    val appliedAnnounceFilter: AnnounceFilterConfig = AnnounceFilterConfig(),
    // Unified Discovery
    val discoverInterfacesEnabled: Boolean = false,
    // Location Sharing
    val locationSharingEnabled: Boolean = true,
    val activeSharingSessions: List<SharingSession> = emptyList(),
    val defaultSharingDuration: String = "ONE_HOUR",
    val locationPrecisionRadius: Int = 0,
    val preciseLocationPromptDismissed: Boolean = false,
    // Privacy & Notifications
    val notificationsEnabled: Boolean = true,
    val blockUnknownSenders: Boolean = false,
    val allowCallsFromContactsOnly: Boolean = false,
    val allowVoiceCalls: Boolean = true,
    val notificationPrivacyLevel: NotificationPrivacyLevel = NotificationPrivacyLevel.DEFAULT,
    val incomingMessageSizeLimitKb: Int = 1024,
    val threadsEnabled: Boolean = false,
    // Image compression
    val imageCompressionPreset: ImageCompressionPreset = ImageCompressionPreset.AUTO,
    val detectedCompressionPreset: ImageCompressionPreset? = null,
    // Telemetry collector
    val telemetryCollectorEnabled: Boolean = false,
    val telemetryCollectorAddress: String? = null,
    val telemetrySendIntervalSeconds: Int = 300,
    val lastTelemetrySendTime: Long? = null,
    val isSendingTelemetry: Boolean = false,
    // Remote telemetry requests
    val telemetryRequestEnabled: Boolean = false,
    val telemetryRequestIntervalSeconds: Int = 900,
    val lastTelemetryRequestTime: Long? = null,
    val isRequestingTelemetry: Boolean = false,
    // Telemetry host mode (responding to incoming requests)
    val telemetryHostModeEnabled: Boolean = false,
    val telemetryAllowedRequesters: Set<String> = emptySet(),
    // Contacts (for collector "pick from contacts" dialog)
    val contacts: List<EnrichedContact> = emptyList(),
    // Version info
    val reticulumVersion: String? = null,
    val lxmfVersion: String? = null,
    val bleReticulumVersion: String? = null,
    val lxstVersion: String? = null,
    // Per-card expansion state, keyed by SettingsCardId name; every card starts collapsed.
    val cardExpansionStates: Map<String, Boolean> = SettingsCardId.entries.associate { it.name to false },
    // Update checking
    val updateCheckResult: AppUpdateResult = AppUpdateResult.Idle,
    val includePrereleaseUpdates: Boolean = false,
    // Reticulum Optimizations
    val sortMessagesBySentTime: Boolean = false,
    // Bottom nav tab configuration
    val bottomNavTabs: List<NavTab> = NavTab.DEFAULT,
) {
    /**
     * True when the user has edited the Announce Filter card but hasn't applied
     * yet. Compares the **effective** config on both sides so a raw toggle
     * change that produces the same effective config does NOT re-show the Apply button.
     */
    val announceFilterPending: Boolean
        get() {
            // Rebuilt on every read from the editable fields, so any edit shows up here
            // immediately. With discoverInterfacesEnabled on, allow-discovery is always treated as
            // true, whatever the raw toggle says. Turning the raw toggle off therefore changes
            // nothing until discovery is also off. Arguments are positional, so they must stay in
            // the order AnnounceFilterConfig's constructor declares them. Two adjacent Boolean
            // parameters swapped here would still compile but compare the wrong flags.
            val pending =
                AnnounceFilterConfig(
                    announceFilterEnabled,
                    announceFilterWhileHosting,
                    announceFilterAllowCalls,
                    announceFilterAllowDiscovery || discoverInterfacesEnabled,
                    announceFilterCustomAspects,
                    announceFilterMaxHops,
                ).effective(shareInstanceHostingEnabled)
            // Both sides are resolved with the same current shareInstanceHostingEnabled, not
            // appliedShareInstanceHosting. Any difference found therefore comes from the filter
            // fields themselves, never from the hosting flag alone. A default
            // AnnounceFilterConfig() in appliedAnnounceFilter goes through the same effective step
            // before comparing.
            val applied = appliedAnnounceFilter.effective(shareInstanceHostingEnabled)
            // The result rests on AnnounceFilterConfig's equals. If that compares field values,
            // custom aspects compare as a Kotlin List: same elements in the same order. Reordering
            // the same aspects then counts as pending, while an identical list rebuilt from
            // scratch does not.
            return pending != applied
        }
}
